// Stand-in for the maker's lib.common.ui.message library (not served): called members only.
package lib.common.ui.message;

public interface ScanCallback {
  void retryScan(int request);
}
