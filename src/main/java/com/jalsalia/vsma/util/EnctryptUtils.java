/*
 * Hashes a byte array with SHA-1 or MD5 and returns the digest as lowercase hex. It returns null
 * when the input is null or the algorithm is unavailable.
 */
package com.jalsalia.vsma.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EnctryptUtils {
	public static String makeSha1Sum(byte[] srcContent){
		String result=null;
		if(srcContent==null) return result;
		
		try {
			MessageDigest messageDigest=MessageDigest.getInstance("SHA-1");
			messageDigest.update(srcContent);
			result=bytes2Hex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		
		return result;
	}
	
	public static String makeMd5Sum(byte[] srcContent){
		String result=null;
		if(srcContent==null) return result;
		
		try {
			MessageDigest messageDigest=MessageDigest.getInstance("MD5");
			messageDigest.update(srcContent);
			result=bytes2Hex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		
		return result;
		
	}
	
	private static String bytes2Hex(byte[] byteArray) {  
        StringBuffer strBuf = new StringBuffer();  
  
        for (int i = 0,bytelength = byteArray.length; i < bytelength; i++) {  
            // Each byte becomes exactly two hex digits. Values 0 to 15 get a leading zero, and
            // masking with 0xFF turns negative bytes such as -1 into "ff". So SHA-1 yields 40
            // characters and MD5 yields 32.
            if (byteArray[i] >= 0 && byteArray[i] < 16) {  
                strBuf.append("0");  
            }  
            strBuf.append(Integer.toHexString(0xFF & byteArray[i]));  
        }  
  
        return strBuf.toString();  
    }  
}
