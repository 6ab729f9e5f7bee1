/*
 * Converts Chinese text to pinyin with pinyin4j, either as full syllables that are each
 * capitalized or as an uppercase string of initials; both methods return null for null input.
 */
package com.torrerio.mapping.speech;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

class SpellKit {
	/**
	 * Return the Chinese spell letter
	 * @param chinese : 中文字符串
	 * @return 拼音字符串，每个字的拼音首字母大写
	 */
	public static String spell(String chinese) {
		// 格式化汉语拼音
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// Lowercase output without tones, with ü written as v, so each syllable is plain ASCII
		// before its first letter is capitalized.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		if (chinese == null) {
			return null;
		}

		try {
			StringBuilder pybf = new StringBuilder();
			char[] arr = chinese.toCharArray();
			String[] temp = null;
			for (int i = 0; i < arr.length; i++) {
				temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], format);
				// Characters pinyin4j cannot convert, such as digits or Latin letters, are
				// dropped, and only the first reading of a character with several readings is
				// used; for example, 北京1 gives BeiJing.
				if (temp == null || temp.length == 0) {
					continue;
				}
				String pinyin = temp[0];
				pybf.append(String.valueOf(pinyin.charAt(0)).toUpperCase().concat(pinyin.substring(1)));
			}
			return pybf.toString();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param chinese : 中文字符串
	 * @return         汉字对应的首字母大写字符串
	 */
	public static String getPinYinHeadChar(String chinese) {
		if (chinese == null) {
			return null;
		}
		String convert = "";
		for (int j = 0; j < chinese.length(); j++) {
			char word = chinese.charAt(j);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			// Non-Chinese characters are kept as they are, and the whole string is uppercased at
			// the end; for example, 北京a1 gives BJA1.
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
		}
		return convert.toUpperCase();
	}
}
