/*
 * Drives an NFC card over IsoDep by sending hex APDU commands and turning the replies into
 * strings, balances or parsed records. A single shared instance holds the tag given to attachTag;
 * connect must then be called before any command. Every command goes through sendApdu, which turns
 * transport errors into a "0000" response, so callers only test isSuccess. Most reads first call
 * selectApp for the requested application, while readBalance and the plain file reads use whatever
 * application is already selected.
 */
package com.cmcc.ln.zqykt_by_flutter.card;

import android.nfc.tech.IsoDep;

import com.cmcc.ln.zqykt_by_flutter.records.ParsedFields;
import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.cmcc.ln.zqykt_by_flutter.util.ByteUtils;
import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

import java.util.ArrayList;

import support.apdu.core.base.ApduResponse;

/**
 * NFC卡读取组件
 */
public class CardReader {
	
	/**
	 * Eagerly created; every caller shares the same tag and listener.
	 */
	private static final CardReader INSTANCE = new CardReader();
	protected IsoDep isoDep;
	private CardCallback listener;
	
	private CardReader() {
	}
	
	public static CardReader getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 发送APDU指令
	 * @param cmd 指令
	 * @return 返回数据，失败时为"0000"
	 */
	private ApduResponse sendApdu(String cmd) {
		try {
			// The hex command is converted to bytes, and the raw reply is converted back to hex
			// for ApduResponse.
			byte[] response = isoDep.transceive(ByteUtils.hexToBytes(cmd));
			return new ApduResponse(ByteUtils.bytesToHex(response));
		} catch (Exception e) {
			// Any exception, including a missing tag, produces this response instead of
			// propagating.
			return new ApduResponse("0000");
		}
	}

	/**
	 * Errors are swallowed, so callers cannot tell whether the close or the connect below
	 * succeeded.
	 */
	public void close() {
		try {
			isoDep.close();
		} catch (Exception e) {
		}
	}

	public void connect() {
		try {
			isoDep.connect();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 发送805200指令
	 * @param pin0 指令数据的第一部分
	 * @param pin1 指令数据的第二部分
	 * @return 成功返回响应数据，失败返回null
	 */
	public String executeTransaction(String pin0, String pin1) {
		// pin0 and pin1 are inserted unchecked between a fixed header and trailer, so they must
		// already be hex of the expected length.
		String cmd = "805200000B" + pin0 + pin1 + "04";
		try {
			ApduResponse response = sendApdu(cmd);
			if (response.isSuccess()) {
				return response.data;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 以交易流水加1发送805A指令
	 * @param appType 应用类型
	 * @param cardSeq 交易流水(十六进制)
	 * @return 成功返回响应数据的截取部分，失败返回null
	 */
	public String queryCounter(int appType, String cardSeq) {
		String result = null;
		// A null or empty sequence returns null without touching the card.
		if (cardSeq == null || "".equals(cardSeq)) {
			return result;
		}
		try {
			// The sequence is read as hex and incremented, e.g. "0A" gives 10, and 11 is formatted
			// with width 2; non-hex input throws and ends in null.
			int base = Integer.parseInt(cardSeq, 16);
			String seq = HexUtils.formatHex(base + 1, 2);
			String cmd = "805A000202" + seq + "08";
			if (selectApp(appType) == 0) {
				ApduResponse response = sendApdu(cmd);
				if (response.isSuccess()) {
					// Only the part of the reply between hex positions 5 and 8 is returned.
					result = HexUtils.hexSubstring(response.data, 5, 8);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 校验PIN后发送805000指令(不选择应用)
	 * @param appType 写入指令的值
	 * @return 解析结果
	 */
	public ParsedFields readBalance(int appType) {
		// This "0000" default is returned whenever any step fails.
		ParsedFields fields = new ParsedFields("0000");

		// appType is placed in the command formatted to width 4; no application is selected here,
		// unlike readCardInfo.
		String start = HexUtils.formatHex(appType, 4);
		String balanceCmd = "805000020B01" + start + "20001234569010";
		ApduResponse response;
		try {
			// The balance command is only sent after the PIN-verify command succeeds.
			response = sendApdu("00200000021234");
			if (response.isSuccess()) {
				response = sendApdu(balanceCmd);
				if (response.isSuccess()) {
					fields = new ParsedFields(response);
				}
			}
		} catch (Exception e) {
		}
		return fields;
	}
	
	/**
	 * 选择应用并校验PIN后发送805000指令
	 * @param appType 应用类型
	 * @param key 写入指令的值
	 * @return 解析结果
	 */
	public ParsedFields readCardInfo(int appType, int key) {
		ParsedFields fields = new ParsedFields("0000");
		String start = HexUtils.formatHex(key, 4);
		String balanceCmd = "805000020B01" + start + "20001234569010";
		try {
			if (selectApp(appType) == 0) {
				ApduResponse response = sendApdu("00200000021234");
				if (response.isSuccess()) {
					response = sendApdu(balanceCmd);

					if (response.isSuccess()) {
						fields = new ParsedFields(response);
					}
				}
			}
		} catch (Exception e) {
		}
		return fields;
	}
	
	/**
	 * 查询卡内钱包余额
	 * @return 余额
	 */
	public Integer getBalance() {
		ApduResponse response = sendApdu("805C000204");
		if (response.isSuccess()) {
			// The whole reply is parsed as hex; non-hex data or a value beyond int range throws
			// NumberFormatException out of this method.
			return Integer.parseInt(response.data, 16);
		}
		return null;
	}
	
	/**
	 * 读取卡片信息数据
	 * @return 卡片信息数据
	 */
	public String readCardNo() {
		ApduResponse response = sendApdu("00B2014020");
		if (response.isSuccess()) {
			return response.data;
		}
		return null;
	}
	/**
	 * 读取卡片文件数据
	 * @return 卡片信息数据
	 */
	public String readCardInfoFile() {
		ApduResponse response = sendApdu("00B0950000");
		if (response.isSuccess()) {
			return response.data;
		}
		return null;
	}

	/**
	 * 读取最新交易信息
	 * @return 最新交易信息
	 */
	public TrailerParser readLastTrade() {
		try {
			StringBuilder builder = new StringBuilder();
			// Always record 1, formatted as "01".
			String hex = String.format("%02X", 1);
			builder.append("00B2").append(hex).append("C400");
			ApduResponse response = sendApdu(builder.toString());
			if (response.isSuccess()) {
				return new TrailerParser(response.data);
			}
		}	catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * 读取交易记录信息
	 * @return 交易记录信息，选择应用失败或出错时返回null
	 */
	public ArrayList<TrailerParser> readTradeRecords(int appType) {
		ArrayList<TrailerParser> records = null;
		try {
			if (selectApp(appType) == 0) {
				records = new ArrayList<>();
				// Records 1 to 10 are read, e.g. i = 10 gives "0A"; failed reads are skipped
				// silently.
				for (int i = 1; i <= 10; i++) {
					StringBuilder builder1 = new StringBuilder();
					String hex = String.format("%02X", i);
					builder1.append("00B2").append(hex).append("C400");
					ApduResponse response = sendApdu(builder1.toString());
					if (response.isSuccess()) {
						TrailerParser trailerParser = new TrailerParser(response.data);
						try {
							int value = Integer.valueOf(trailerParser.secondSegment, 16);
							// Records whose second segment is zero are dropped, and ones that fail
							// to parse are skipped.
							if (value != 0) {
								records.add(trailerParser);
							}
						} catch (Exception e) {
							continue;
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure outside the per-record try discards records already gathered.
			return null;
		}
		return records;
	}

	/**
	 * 选择应用
	 * @param appType 应用类型
	 * @return 0表示成功，-1表示失败
	 */
	public int selectApp(int appType) {
		ApduResponse response = null;
		// Only 1, 4 and 5 are known; any other value sends nothing and yields -1.
		switch (appType) {
			case 1:
				response = sendApdu("00A4040009A00000000386980701");
				break;
			case 4:
				response = sendApdu("00A4040009A00000000386980704");
				break;
			case 5:
				response = sendApdu("00A4040009A00000000386980705");
				break;
		}
		if (response != null && response.isSuccess()) {
			return 0;
		}
		return -1;
	}
	
	/**
	 * Stores the tag without connecting it, then notifies the listener if one is set.
	 */
	public void attachTag(IsoDep tagIsoDep) {
		this.isoDep = tagIsoDep;
		if (listener != null) {
			listener.onCompleted();
		}
	}

}
