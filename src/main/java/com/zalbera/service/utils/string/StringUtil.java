/*
 * Static string helpers with no shared state: XML entity escaping and unescaping, full-width to
 * half-width mapping, charset re-decoding, IPv4, MAC and e-mail checks built on MarchesUtil regex
 * matching, a separator splitter, and a length count that weighs most non-ASCII characters double.
 */
package com.zalbera.service.utils.string;

import com.zalbera.service.utils.regex.MarchesUtil;

import java.util.Vector;

public class StringUtil {

	/**
	 * 将字符串中的 XML 特殊字符转义
	 * 
	 * @param strData 需要转化的字符串
	 * @return 转化之后的字符串
	 */
	public static String encodeString(String strData) {
		// '&' is escaped first so entities added by later replacements are not escaped again:
		// "<a>" gives "&lt;a&gt;". Null or empty input returns "".
		if (null != strData && !strData.equals(""))
			return strData.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"", "&quot;");
		else
			return "";
	}

	/**
	 * 将xml发过来的特殊字符(如&gt)还原为正常的特殊字符比好&
	 * 
	 * @param strData
	 *            需要转化的字符串
	 * @return 转化之后的字符串
	 */
	public static String decodeString(String strData) {

		// &lt; and &gt; become full-width ＜ and ＞ with surrounding spaces, not ASCII < and >.
		// &amp; is replaced after the other entities, so "&amp;lt;" yields "&lt;", not "<".
		if (null != strData && !strData.equals(""))
			return strData.replaceAll("&lt;", " ＜ ").replaceAll("&gt;", " ＞ ").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&ensp;", " ")
					.replaceAll("&emsp;", "  ").replaceAll("&nbsp;", " ").replaceAll("&copy;", "©").replaceAll("&reg;", "®").replaceAll("&trade;", "™").replaceAll("&times;", "×").replaceAll("&divide;", "÷");
		else
			return "";
	}
	
	/**
	 * Maps char 12288 to a space (32) and each char strictly between 65280 and 65375 down by
	 * 65248, so 65281 becomes 33 and 65374 becomes 126; other chars are kept, and null input
	 * throws.
	 */
	public static String ToDBC(String input) {
	     char[] c = input.toCharArray();
	     for (int i = 0; i< c.length; i++) {
	     if (c[i] == 12288) {
	     c[i] = (char) 32;
	     continue;
	     }
	     if (c[i]> 65280&& c[i]< 65375)
	     c[i] = (char) (c[i] - 65248);
	     }
	     return new String(c);
	}

	/**
	 * 字符串编码转换
	 * @param str
	 * @param srcEncoding
	 * @param dstEncoding
	 * @return String
	 */
	public static String convertCharset(String str, String srcEncoding,
			String dstEncoding) {
		try {
			// Any exception, such as an unknown charset name or a null str, returns the input
			// unchanged.
			byte[] utfBs = str.getBytes(srcEncoding);
			str = new String(utfBs, dstEncoding);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * IP地址模式：192.168.1.168简化形式之一：192.168.001.168 处理成标准格式
	 * 
	 * @param 需要处理的IP
	 * @return String 标准格式IP
	 */
	public static String ipFill(String str) {
		// Returns null for null or for anything isIpAddr rejects.
		if (str == null)
			return null;

		if (!isIpAddr(str))
			return null;

		// Four zero-filled three-digit groups; the input is copied in right to left so short
		// groups keep leading zeros.
		char tmpIP[] = { '0', '0', '0', '.', '0', '0', '0', '.', '0', '0', '0', '.', '0', '0', '0' };
		int srcIPLen = str.length() - 1;
		for (int i = srcIPLen, j = tmpIP.length - 1; i >= 0 && j >= 0; i--, j--) {
			if ((str.charAt(i) == '.') && (tmpIP[j] != '.')) {
				j = j / 4 * 4 - 1;
			}
			tmpIP[j] = str.charAt(i);
		}
		return new String(tmpIP);
	}

	/**
	 * 判断是否IP 1) 0不能打头 2) 第一段 1-223 3) 其他三断 0-255 4) 如果在服务器申请的 127.0.0.1
	 * 
	 * @param 判断IP
	 * @return true IP false 无效
	 */
	public static boolean isIpAddr(String ipaddr) {
		String ipstr = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
		boolean ok = MarchesUtil.execMatches(ipstr, ipaddr);

		if (!ok)
			return false;

		String[] ips = ipaddr.replace("*", "1").split("\\."); // a * group stands for any value
		int i1 = toInt(ips[0]);
		int i2 = toInt(ips[1]);
		int i3 = toInt(ips[2]);
		int i4 = toInt(ips[3]);

		boolean isok = (i1 <= 223) && (i1 > 0) && (i1 != 127) && (i2 <= 255) && (i2 >= 0) && (i3 <= 255) && (i3 >= 0) && (i4 <= 255) && (i4 >= 0);
		if (!isok) {
			if ((i1 == 127) && (i2 == 0) && (i3 == 0) && (i4 == 1)) {
				isok = true;
			}
		}

		return isok;
	}

	/**
	 * Null or "" gives 0; otherwise parseInt, which throws on non-digits, though isIpAddr passes
	 * it only regex-checked digits.
	 */
	private static int toInt(Object value) {
		int ret = 0;
		if ((value == null) || (value.equals("")))
			ret = 0;
		else {
			if (value instanceof Object[]) {
				ret = toInt((Object[]) value);
			} else
				ret = Integer.parseInt(value.toString());
		}
		return ret;
	}

	/**
	 * 判断MAC地址
	 * 
	 * @param 判断MAC
	 * @return true MAC
	 */
	public static boolean isMacAddr(String ipaddr) {
		// Six two-digit hex groups joined by '-', any letter case: "0A-1b-2C-3d-4E-5f" matches,
		// colon-separated forms do not.
		String ipstr = "^([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])$";
		return MarchesUtil.execMatches(ipstr, ipaddr);
	}
	
	/**
	 * 判断email的合法性.
	 * 
	 * @param 判断email
	 * @return Boolean
	 */
	public static boolean isEmailAddr(String addr) {
		String ipstr = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))$";
		return MarchesUtil.execMatches(ipstr, addr);
	}

	/**
	 * True for null, an empty String[], or a String empty after trim such as "  "; any other type
	 * gives false.
	 */
	public static boolean isNull(Object value) {
		boolean ret = false;
		if (value == null)
			ret = true;
		else if (value instanceof String[])
			ret = isEmptyArray((String[]) value);
		else if (value instanceof String)
			ret = isBlank(value.toString());

		return ret;
	}

	private static boolean isEmptyArray(String[] vs) {
		int size = vs == null ? 0 : vs.length;
		return (vs == null) || (size == 0);
	}

	private static boolean isBlank(String s) {
		return (s == null) || s.trim().equals("");
	}

	/**
	 * No limit and empty tokens dropped: "a,,b," with "," gives [a, b]; "" gives [""], null gives
	 * null, and a null separator splits on \r, \n and \t.
	 */
	public static String[] split2(String str, String separatorChars) {
		return splitTokens(str, separatorChars, -1, false);
	}

	private static String[] splitTokens(String str, String tokens, int max, boolean preserveAllTokens)
  {
    String[] ret = (String[])null;
    if (str == null) {
      ret = null;
    } else {
      int len = str.length();
      if (len == 0) {
        ret = new String[] { "" };
      } else {
        Vector tok = new Vector();
        int tokenStart = 0;
        int currentPosition = 0;
        boolean isAddEmpty = false;
        // mx numbers the next token; when it equals max the rest of the string, separators
        // included, becomes the last token, which max -1 never triggers.
        int mx = 1;
        // n22 marks where the current token starts and tokenLen counts its characters since the
        // last separator.
        int n22 = tokenStart;
        int tokenLen = 0;
        if (tokens == null)
        {
          // tokens 为 null 时以 \r \n \t 作为分隔符
          while (currentPosition < len) {
            if ((str.charAt(currentPosition) != '\r') && (str.charAt(currentPosition) != '\n') && (str.charAt(currentPosition) != '\t'))
            {
              tokenLen++;
              isAddEmpty = false; } else {
              // An empty run between adjacent separators is emitted only when preserveAllTokens is
              // true.
              if ((tokenLen > 0) || (preserveAllTokens)) {
                isAddEmpty = true;
                if (mx++ == max) {
                  currentPosition = len;
                  isAddEmpty = false;
                }
                tok.addElement(str.substring(n22, currentPosition));
                tokenLen = 0;
              }
              n22 = currentPosition + 1;
            }
            currentPosition++;
          }
        } else {
          int n23 = 0;
          if (tokens.length() == 1)
          {
        	while(currentPosition < len){
        		if(str.charAt(currentPosition) == tokens.charAt(0)){
        			 if ((tokenLen > 0) || (preserveAllTokens)) {
        		          isAddEmpty = true;
        		          if (mx++ == max) {
        		            currentPosition = len;
        		            isAddEmpty = false;
        		          }
        		          tok.addElement(str.substring(n22, currentPosition));
        		          tokenLen = 0;
        		        }
        		        n22 = currentPosition + 1;
        		}else{
        			tokenLen++;
        			isAddEmpty = false;
        		}
        		currentPosition++;
        	}  
          }else{
        	  while(currentPosition < len){
        		  n23 = ((currentPosition + tokens.length()) < len ? currentPosition + tokens.length() : len);
        		  // The indexOf test is a cheap filter and the substring comparison confirms the
        		  // whole separator, so "a::b" with "::" gives [a, b].
        		  if((tokens.indexOf(str.charAt(currentPosition)) >= 0) && tokens.equals(str.substring(currentPosition, n23))){
        			  if ((tokenLen > 0) || (preserveAllTokens)) {
                          isAddEmpty = true;
                          if (mx++ == max) {
                            currentPosition = len;
                            isAddEmpty = false;
                          }
                          tok.addElement(str.substring(n22, currentPosition));
                          tokenLen = 0;
                      }
                      // 跳过整个分隔串
                      n22 = currentPosition + tokens.length();
                      currentPosition = n22;
        		  }else{
        			  tokenLen++;
        			  isAddEmpty = false;
        			  currentPosition++;
        		  }
        	  }
          }
        }

        // Emits the final token; trailing separators add an empty one only with preserveAllTokens.
        if ((tokenLen > 0) || ((preserveAllTokens) && (isAddEmpty))) {
          tok.addElement(str.substring(n22, currentPosition));
        }

        ret = new String[tok.size()];
        tok.copyInto(ret);
      }
    }

    return ret;
  }
	
    /**
     * 功能描述：获取content字符串的长度（一个汉字计为两个字符）
     * @param content
     * @return int
     */
    public static int getCharacterNum(String content) {
        int result = 0;
        if(content!=null && !"".equals(content)) {
            // Adds one per character getChineseNum counts: "a中" returns 3.
            return  content.length() + getChineseNum(content);
        }
        else{
            return result ;
        }
    }
    
    public static int getChineseNum(String s){
        int num = 0;
        char[] myChar = s.toCharArray();
        for(int i=0;i<myChar.length;i++){
            // A char survives the cast through byte only for values 0–127 and 65408–65535, so each
            // other char is counted.
            if((char)(byte)myChar[i] != myChar[i]){
                num++;
            }
        }
        return num;
    }
}
