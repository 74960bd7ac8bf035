package unnamed;

public final class ByteUtil {
	/**
	 * 返回字符表示的数值：'0'-'9' 为 0-9，'A'-'N' 为 10-23
	 * @param hexDigit 要转换的字符
	 * @return 字符表示的数值，如果不是合法字符，返回24
	 */
	public static int hexDigitValue(byte hexDigit) {
		if (hexDigit >= '0' && hexDigit <= '9')
			return hexDigit - '0';
		else if (hexDigit >= 'A' && hexDigit <= ('A'+13))
			return hexDigit - 'A' + 10;
		// 24 is one past the highest valid value, so callers can test for a result below 24.
		return 24;
	}
	
	/**
	 * 返回Null字节出现的位置，如果没有Null字节，则字节数组的长度
	 * @param raw 要查找的字节数据
	 * @return Null字节出现的位置，如果没有Null字节，则字节数组的长度
	 */
	public static int findNullIndex(byte[] raw) {
		// i is declared outside the loop so that, with no zero byte, it returns the length. An
		// empty array gives 0, and null throws.
		int i;
		int len = raw.length;
		for (i = 0; i < len; ++i) {
			if (raw[i] == 0)
				return i;
		}
		return i;
	}
}
