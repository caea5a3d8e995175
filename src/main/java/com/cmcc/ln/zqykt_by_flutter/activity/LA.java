/*
 * Launch screen: it shows its layout, starts MainActivity with the act_null animation for both
 * sides of the transition, and finishes itself so that back does not return to it.
 */
package com.cmcc.ln.zqykt_by_flutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcc.ln.zqykt_by_flutter.MainActivity;
import com.siasun.ykt.syu.R;

public class LA extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch);

    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    overridePendingTransition(R.anim.act_null, R.anim.act_null);

    finish();
  }
}
