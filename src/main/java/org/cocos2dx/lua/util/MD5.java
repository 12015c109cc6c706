/*
 * Two equivalent ways to turn the MD5 digest of a string into a 32-character lowercase hex string;
 * both hash the platform-default encoding of the string and wrap any digest error in a
 * RuntimeException.
 */
package org.cocos2dx.lua.util;

import java.security.MessageDigest;

public class MD5 {

    public static String getMD5(String content) {

        byte[] btInput = content.getBytes();
        /** 用字节表示就是 16 个字节 */
        char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16
        // 进制需要 32 个字符
        int k = 0; // 表示转换结果中对应的字符位置

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };

        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i]; // 取第 i 个字节
                // Each of the 16 digest bytes gives two hex characters: byte 0xA5 yields 'a' from
                // its high nibble, with the 0xf mask dropping the sign-extended bits, and '5' from
                // its low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; //取字节中高 4 位的数字转换, >>>
                // 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }

            return new String(str);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 方法二
     */
    public static String md5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes = null;
        try {
            // 生成一个MD5计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串计算摘要
            md.update(plainText.getBytes());
            // 获得摘要后的数据
            secretBytes = md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        StringBuilder md5code = new StringBuilder();
        // 将摘要数据转换为16进制数字
        for (byte secretByte : secretBytes) {
            // 将16进制数字转换为字符串
            String temp = Integer.toHexString(secretByte & 0xFF);
            // toHexString drops leading zeros, so a byte like 0x07 gives "7" and is padded to "07"
            // to keep two characters per byte.
            if (temp.length() == 1) {
                // 得到一位的进行补0操作
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(secretByte & 0xFF));
        }
        return md5code.toString();
    }
}
