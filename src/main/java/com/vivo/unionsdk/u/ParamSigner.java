/*
 * Builds a signature string from a request parameter map. sign pulls out the values, collectValues
 * URL-decodes them, and signSorted sorts them. signValues then joins them with a separator, strips
 * four-byte characters, hashes the text with Wave.waveStringNet and URL-encodes a prefix plus that
 * number. Keys play no part, and because the values are sorted, the HashMap iteration order does
 * not change the result. Each failure path returns an empty string instead of throwing.
 */
package com.vivo.unionsdk.u;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于对请求参数计算签名
 */
public class ParamSigner {

	/**
	 * 对参数列表进行签名
	 */
	public static String sign(Context context,
										   HashMap<String, String> paramsMap) {

		ArrayList<String> paramsList = null;
		// A null map is logged with a fresh Throwable so the caller's stack appears in the log,
		// and gives ""; an empty map reaches signSorted with an empty list and also gives "".
		if (paramsMap == null) {
			Throwable throwable = new Throwable();
			LOG.e(ByteXorDecoder.decode(new byte[] {}, 18),
					ByteXorDecoder.decode(new byte[] {}, 133), throwable);
			return "";
		} else {
			paramsList = collectValues(paramsMap, true);
			return signSorted(context, paramsList);
		}
	}

	/**
	 * 获取参数列表值
	 */
	private static ArrayList<String> collectValues(
			HashMap<String, String> contentList, boolean urlEncode) {
		ArrayList<String> separatedParamList = new ArrayList<String>();
		if (contentList != null && !contentList.isEmpty()) {
			for (Map.Entry<String, String> entry : contentList.entrySet()) {
				String curVal = entry.getValue();
				// A null value and "" therefore sign alike.
				if (curVal == null) {
					curVal = "";
				}

				try {
					// 解码
					if (urlEncode) {
						// URLDecoder turns "a%20b" into "a b" and "+" into a space; a malformed
						// escape such as a trailing "%" throws IllegalArgumentException, and the
						// catch keeps the undecoded text.
						curVal = URLDecoder.decode(curVal,
								ByteXorDecoder.decode(new byte[] {}, 2));
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}

				separatedParamList.add(curVal);
			}
		}

		return separatedParamList;
	}

	/**
	 * 对所有值进行排序
	 */
	private static String signSorted(Context context,
										   ArrayList<String> separatedParamList) {
		String sortedParamStr = "";
		if (separatedParamList != null && separatedParamList.size() > 0) {

			ArrayList<String> listValues = separatedParamList;
			// Sorts the caller's list in place by UTF-16 code unit: "b", "A", "10", "9" become
			// "10", "9", "A", "b".
			Collections.sort(listValues);
			String[] p = new String[listValues.size()];
			for (int i = 0; i < listValues.size(); i++) {
				p[i] = listValues.get(i);
			}

			sortedParamStr = signValues(context, p);
		}
		return sortedParamStr;
	}

	/**
	 * 计算签名
	 */
	private static String signValues(Context context, Object... objs) {
		String result = "";
		if (context == null || objs == null) {
			LOG.e(ByteXorDecoder.decode(new byte[] {}, 172),
					StringDecoder.decode(new byte[] {}, 182));
			return result;
		}

		try {
			StringBuffer buf = new StringBuffer();

			if (objs != null) {
				
				for (Object obj : objs) {
					// 值为空时按空字符串处理
					if (obj == null) {
						obj = "";
					}

					// The separator goes before every value, the first one included, so n values
					// give n separators.
					buf.append(ByteXorDecoder.decode(new byte[] {}, 74));
					// 拼接参数值
					buf.append(obj.toString());
				}
			}

			String stringForParsing = buf.toString();
			stringForParsing = stripFourByteChars(stringForParsing);

			// The stripped text is reduced to a long, which is appended as decimal digits.
			long waveMd5 = Wave.waveStringNet(stringForParsing);

			String paramStr = StringDecoder.decode(new byte[] {}, 121) + waveMd5;
			paramStr = URLEncoder.encode(paramStr,
					StringDecoder.decode(new byte[] {}, 194));
			result = paramStr;

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 移除四字节字符
	 */
	private static String stripFourByteChars(final String original) {
		try {
			final List<Byte> bytesToKeep = new ArrayList<Byte>();
			final byte[] bytes = original
					.getBytes(StringDecoder.decode(new byte[] {}, 94));
			for (int i = 0; i < bytes.length; i++) {
				final byte b = bytes[i];
				// A byte of the form 11110xxx with at least four bytes left from it is dropped
				// together with the next three; in 6 bytes such a byte at index 1 has 5 left, so
				// indexes 1 to 4 go, but at index 3 only 3 are left and it is kept.
				if ((b & 0xF8) == 0xF0
						&& bytes.length - i >= 4) {
					i += 3;
				} else {
					bytesToKeep.add(Byte.valueOf(b));
				}
			}

			byte[] keptBytes = new byte[bytesToKeep.size()];
			for (int i = 0; i < keptBytes.length; i++) {
				keptBytes[i] = bytesToKeep.get(i).byteValue();
			}

			// If anything here throws, the error is logged and "" is returned, and signValues then
			// hashes that empty text.
			return new String(keptBytes, ByteXorDecoder.decode(new byte[] {}, 109));
		} catch (final Exception e) {
			final String message = e.getMessage();
			LOG.e(StringDecoder.decode(new byte[] {}, 50), message, e);
			return "";
		}
	}
}
