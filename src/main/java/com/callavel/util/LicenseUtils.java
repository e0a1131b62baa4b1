/*
 * Builds a hardware fingerprint and reads license data for license checks. The lowercase os.name
 * picks a command (ipconfig, ifconfig, netstat or lanscan), and its output is scanned for MAC
 * addresses. getHardUID sorts those addresses together with the OS name, architecture and version
 * and hashes them with MD5, and getHardUID2 turns the digest into lowercase hex through toString.
 * License and delay files are read from the directory named by the LICENSE_PATH system property.
 * printLicense and the key generators write readable summaries to standard output, and no mutable
 * state is shared between calls.
 */
package com.callavel.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * License相关工具：硬件标识、License文件读取、授权信息输出及密钥生成。
 */
public class LicenseUtils {
	/**
	 * Name of a JVM system property, not an environment variable; hasLicenseFileInPath, getSoft
	 * and getDelay all resolve the license directory from it.
	 */
	public final static String LICENSE_PATH = "LICENSE_PATH";

	public final static String LICENSE_FILE_NAME = "license";
	public final static String LICENSE_DELAY_FILE_NAME = "callavel_license_check";
	/**
	 * Kinds switched on in printLicense; only the SOFTKEY and HARDKEY kinds and their _SERVER
	 * variants get the remaining-days lines there.
	 */
	public final static int KIND_TRIAL = 0;
	public final static int KIND_TRIAL_SERVER = -1;
	public final static int KIND_SOFTKEY = 1;
	public final static int KIND_HARDKEY = 2;
	public final static int KIND_SOFTKEY_SERVER = 3;
	public final static int KIND_HARDKEY_SERVER = 4;
	public final static int KIND_SOFTKEYDELAYDATE = 11;
	public final static int KIND_HARDKEYDELAYDATE = 12;
	/**
	 * Durations are counted in seconds, the same unit printLicense uses for deadlines: DELAYDATE
	 * is 1,296,000 and ADAY is 86,400.
	 */
	public final static long DELAYDATE  = 3600L * 24 * 15;//15天
	public final static long ADAY= 3600L * 24;//1天
	

	public static void printLicenseDate(long days){
		System.out.println("【license文件授权】系统将在 " + Long.toString(days)+ " 天后停止运行");
	}
	
	/**
	 * On Windows, runs ipconfig /all through cmd and takes the text after the last colon on each
	 * line. Only 17-character, dash-separated hex pairs are kept, and they are rewritten with
	 * colons to match the other OS readers. The HashSet drops duplicates but leaves the array
	 * order unspecified, so callers sort it.
	 */
	public static String[] getLocalMacs()throws IOException {
		HashSet<String> interfaceRegexMap = new HashSet<String>();
		Process p = Runtime.getRuntime().exec("cmd /c %SYSTEMROOT%\\SYSTEM32\\ipconfig /all");
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			while(line != null){
				int pos = line.lastIndexOf(':');
				if(pos != -1){
					String addr = line.substring(pos + 1).trim();
					// For example, "Physical Address. . . : 00-1A-2B-3C-4D-5E" yields
					// "00:1A:2B:3C:4D:5E"; letter case is kept as printed.
					if(addr.length() == 17 && addr.matches("[0-9|a-f|A-F]{2}-[0-9|a-f|A-F]{2}-[0-9|a-f|A-F]{2}-[0-9|a-f|A-F]{2}-[0-9|a-f|A-F]{2}-[0-9|a-f|A-F]{2}")){
						addr = addr.replace('-',':');
						interfaceRegexMap.add(addr);
					}
				}
				line = in.readLine();
			}
		}finally{
			p.destroy();
		}
		return interfaceRegexMap.toArray(new String[interfaceRegexMap.size()]);
	}
	
	/**
	 * Exchange-sorts the list in place into ascending String.compareTo order and returns the same
	 * list, or null for null. Sorting makes the later hash independent of the order in which a
	 * command lists interfaces. The comparison is case-sensitive; for example, ["b","a","c"]
	 * becomes ["a","b","c"].
	 */
	public static ArrayList<String> getSortResult(ArrayList<String> array){
		if(array == null)
			return null;
		for(int i = 0; i< array.size()-1; i++){ 
	         for(int k = i+1; k< array.size(); k++){
	             if(array.get(i).compareTo(array.get(k)) > 0){
	            	 String tr = array.get(i);
	            	 array.set(i, array.get(k)); 
	            	 array.set(k, tr); 
	             }
	         }
	     } 
		return array;
	}
	
	/**
	 * Generic reader for one command. On each output line that contains flag, the text after its
	 * first occurrence is trimmed and kept only if it is six colon-separated hex pairs. The set
	 * removes repeats.
	 */
	private static String[] getMacsFromCommand(String commandName, String flag)throws IOException {
		
		HashSet<String> interfaceRegexMap = new HashSet<String>();
		Process p = Runtime.getRuntime().exec(commandName);
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			while(line != null){
				int pos = line.indexOf(flag);
				if(pos != -1){
					String addr = line.substring(pos + flag.length()).trim();
					if(addr.matches("[0-9|a-f|A-F]{2}:[0-9|a-f|A-F]{2}:[0-9|a-f|A-F]{2}:[0-9|a-f|A-F]{2}:[0-9|a-f|A-F]{2}:[0-9|a-f|A-F]{2}")){
						interfaceRegexMap.add(addr);
					}
				}
				line = in.readLine();
			}
		}finally{
			p.destroy();
		}
		return interfaceRegexMap.toArray(new String[interfaceRegexMap.size()]);
	}
	
	/**
	 * Lowercased once, so the OS tests below match "windows", "linux" and so on, and the hash
	 * input in getHardUID uses this same lowercase form.
	 */
	private static String getOsName() {
		return System.getProperties().getProperty("os.name").toLowerCase();
	}

	/**
	 * Plain substring tests; callers check them in the order Windows, Linux, AIX, HP-UX, and the
	 * first match wins.
	 */
	private static boolean isWindows(String os){
		return os.indexOf("windows") != -1;
	}

	private static boolean isLinux(String os){
		return os.indexOf("linux") != -1;
	}

	private static boolean isAix(String os){
		return os.indexOf("aix") != -1;
	}
	
	private static boolean isHpUx(String os){
		return os.indexOf("hp-ux") != -1;
	}

	private static String[] getLinuxMacs()throws IOException {
		// A line such as "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55" yields the address
		// that follows "HWaddr ".
		return getMacsFromCommand("/sbin/ifconfig -a", "HWaddr ");
	}

	private static String[] getAixMacs()throws IOException {
		return getMacsFromCommand("netstat -v|grep Hardware", "Hardware Address:");
	}

	/**
	 * lanscan -a prints each address as 0x followed by 12 hex digits. Results go into an
	 * ArrayList, so unlike the other readers this one keeps duplicates. The reader is closed
	 * before the process is destroyed.
	 */
	private static String[] getHpUxMacs()throws IOException {
		Process p = Runtime.getRuntime().exec("/usr/sbin/lanscan -a");
		ArrayList<String> interfaceRegexMap = new ArrayList<String>();
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try{
				String line = in.readLine();
				while(line != null){
					String s = line.trim();
					// 将 0x 开头的12位十六进制地址转换为冒号分隔的MAC地址
					if(s.length()==14&&s.toLowerCase().matches("0x[0-9|a-f]{12}")){
						// Starting at index 2 skips the "0x" prefix, so "0x001A2B3C4D5E" becomes
						// "00:1A:2B:3C:4D:5E"; case is kept because toLowerCase was used only for
						// the match.
						int i = 2;
						StringBuffer buffer = new StringBuffer();
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						buffer.append(':');
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						buffer.append(':');
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						buffer.append(':');
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						buffer.append(':');
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						buffer.append(':');
						buffer.append(s.charAt(i++));
						buffer.append(s.charAt(i++));
						interfaceRegexMap.add(buffer.toString());
					}
					line = in.readLine();
				}
			}finally{
				in.close();
			}
		}finally{
			p.destroy();
		}
		return interfaceRegexMap.toArray(new String[interfaceRegexMap.size()]);
	}

	/**
	 * Hex form of getHardUID: the 16 MD5 bytes become a 32-character lowercase string.
	 */
	public static String getHardUID2()throws IOException,NoSuchAlgorithmException {
		byte[] bs = getHardUID();
		return toString(bs);
	}
	
	/**
	 * Uses the same OS dispatch as getHardUID but returns only the sorted MAC list, with no OS
	 * properties and no hashing.
	 */
	public static List<String >test()throws IOException,NoSuchAlgorithmException {
		String os = getOsName();
		String[] result = null;
		if (isWindows(os)) {
			result = getLocalMacs();
		} else if (isLinux(os)) {
			result = getLinuxMacs();
		} else if (isAix(os)) {
			result = getAixMacs();
		} else if (isHpUx(os)) {
			result = getHpUxMacs();
		}else{
			// An unrecognised OS is reported as NoSuchAlgorithmException, so callers cannot tell
			// it apart from a missing digest algorithm by type.
			throw new NoSuchAlgorithmException();
		}
			

		ArrayList<String> macs = new ArrayList<String>();
		for (String string : result) {
			macs.add(string);
		}
		macs = getSortResult(macs);
		return macs;
	}
	
	
	/**
	 * Fingerprint input is the MAC list plus OS name, architecture and version. A change in any of
	 * these, or in the set of interfaces, changes the 16-byte digest.
	 */
	public static byte[] getHardUID() throws IOException,NoSuchAlgorithmException {
		String os = getOsName();
		String[] result = null;
		if (isWindows(os)) {
			result = getLocalMacs();
		} else if (isLinux(os)) {
			result = getLinuxMacs();
		} else if (isAix(os)) {
			result = getAixMacs();
		} else if (isHpUx(os)) {
			result = getHpUxMacs();
		}else{
			throw new NoSuchAlgorithmException();
		}
			
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();
		ArrayList<String> macs = new ArrayList<String>();
		for (String string : result) {
			macs.add(string);
		}
		macs.add(os);
		String str = java.lang.System.getProperty("os.arch");
		if (Utils.isNotEmptyString(str))
			macs.add(str);
		str = java.lang.System.getProperty("os.version");
		if (Utils.isNotEmptyString(str))
			macs.add(str);
		// Sorting the combined list fixes the update order. The strings are fed back to back with
		// no separator, using the platform default charset.
		macs = getSortResult(macs);
		for (int i = 0; i < macs.size(); i++) {
			md.update(macs.get(i).getBytes());
		}
		return md.digest();
	}

	/**
	 * A value of -1 for userSize, gradeUserSize or dbTableSize prints as unlimited. For
	 * clusterCount, -1 is unlimited, 0 or 1 prints as not allowed, and any other number is printed
	 * as is. Only the server kinds show the cluster line, and an unknown kind adds no kind line.
	 */
	public static void printLicense(int kind, int userSize, int gradeUserSize, int dbTableSize, long deadline, int clusterCount){
		String message = "您当前的License授权是：";
		String sizeAllowed = "不限制";
		String clusterMessage;
		switch(clusterCount){
		case -1:
			{
				clusterMessage="不限制";
				break;
			}
		case 0:
			{
				clusterMessage="不允许";
				break;
			}
		case 1:
			{
				clusterMessage="不允许";
				break;
			}
		default:
			{
			clusterMessage=String.valueOf(clusterCount);
			} 
		}
		switch(kind){
		case KIND_TRIAL:{
			message += "\r\n使用默认授权方式";
			break;
		}
			case KIND_TRIAL_SERVER:{
				message+="\r\n使用默认授权方式";
				message+="\r\n允许集群的个数：  "+clusterMessage;
				break;
			}
			case KIND_HARDKEYDELAYDATE:{
				message += "\r\n使用延期15天授权方式";
				break;}
			case KIND_SOFTKEYDELAYDATE:{
				message += "\r\n使用延期15天授权方式";
				break;
			}
		case KIND_SOFTKEY:{
			message += "\r\n使用集成License文件授权方式";
			break;
		}
		case KIND_HARDKEY:{
			message += "\r\n使用集成加密锁授权方式";
			break;
		}
		case KIND_SOFTKEY_SERVER:{
			message += "\r\n使用独立License文件授权方式";
			message+="\r\n允许集群的个数：  "+clusterMessage;
			break;
		}
		case KIND_HARDKEY_SERVER:{
			message += "\r\n使用独立加密锁授权方式";
			message+="\r\n允许集群的个数：  "+clusterMessage;
			break;
		}
		}
		message += "\r\n允许在线人数:  " + (userSize==-1?sizeAllowed:String.valueOf(userSize));
		message += "\r\n允许库表数：  " + (dbTableSize==-1?sizeAllowed:String.valueOf(dbTableSize));
		message += "\r\n允许注册人数：  " + (gradeUserSize==-1?sizeAllowed:String.valueOf(gradeUserSize));
		// deadline is in epoch seconds. If it is 10 days and 5 hours ahead, integer division gives
		// 10; a past deadline gives 0. The end date is today plus allowDays in the local calendar,
		// so it is not formatted from deadline itself.
		if(deadline >0 && (kind==KIND_SOFTKEY||kind==KIND_SOFTKEY_SERVER||kind==KIND_HARDKEY||kind==KIND_HARDKEY_SERVER)){
			long today = System.currentTimeMillis()/1000;
			long result = (deadline - today)/(24*3600) > 0 ? (deadline - today)/(24*3600) : 0L;
			long allowDays = result;
			message +="\r\n允许使用天数：   " + String.valueOf(allowDays);
			Calendar lastDate = Calendar.getInstance();
			lastDate.add(Calendar.DATE,(int)allowDays);
			message +="\r\n截止日期：   " + new SimpleDateFormat("yyyy-MM-dd").format(lastDate.getTime());
		}
			System.out.println(message);
	}
	
	public static void saveDelay(String content){
	    throw new UnsupportedOperationException();
	}
	
	public static boolean hasSoft(){
		return hasLicenseFileInPath(LICENSE_FILE_NAME);
	}
	
	public static boolean hasDelay(){
		return hasLicenseFileInPath(LICENSE_DELAY_FILE_NAME);
	}

	/**
	 * Returns true only when the property is set, the directory exists and the named entry exists
	 * in it.
	 */
	private static boolean hasLicenseFileInPath(String licenseName) {
		String licPath = System.getProperty(LICENSE_PATH);
		if (licPath != null) {
			File dir = new File(licPath);
			if (dir.exists()) {
				File licenseFile = new File(licPath, licenseName);
				return licenseFile.exists();
			}
		}
		return false;
	}
	
	/**
	 * Reads the whole license file as ASCII. Every failure (property unset, directory or file
	 * missing, I/O error) surfaces as RuntimeException, so callers can check hasSoft first.
	 */
	public static String getSoft(){
		FileInputStream fi = null;
		String licPath = System.getProperty(LICENSE_PATH);
		if (licPath != null) {
			File dir = new File(licPath);
			if (dir.exists()) {
				File licenseFile = new File(licPath, LICENSE_FILE_NAME);
				if (licenseFile.exists()) {
					try {
						fi = new FileInputStream(licenseFile);
						// The file length is cast to int, and read returns exactly that many bytes
						// or throws EOFException.
						byte data[] = read(fi, (int)licenseFile.length());
						String result = new String(data, "ASCII");
						return result;
					} catch (Exception e) {
						throw new RuntimeException(e);
					} finally {
						if (fi != null) {
							try {
								fi.close();
							} catch (IOException e) {
							}
						}
					}

				} else {
					throw new RuntimeException("没有找到License文件：" + licenseFile.getAbsolutePath());
				}
			} else {
				throw new RuntimeException("没有找到License目录: " + licPath);
			}
		} else {
			throw new RuntimeException("没有找到License目录: " + licPath);
		}
	}
	
	/**
	 * Reads the delay file as text in the default charset and joins its lines with the terminators
	 * dropped, so "ab\ncd" returns "abcd". Missing files and I/O errors are reported as in
	 * getSoft.
	 */
	public static String getDelay(){
		FileInputStream fi = null;
		BufferedReader bufr=null;
		
		String licPath = System.getProperty(LICENSE_PATH);
		if (licPath != null) {
			File dir = new File(licPath);
			if (dir.exists()) {
				File licenseFile = new File(licPath,LICENSE_DELAY_FILE_NAME);
				if (licenseFile.exists()) {
					try {
							//定义字节输入流
							fi = new FileInputStream(licenseFile);
							//转换为字符流		   
							bufr =new BufferedReader(new InputStreamReader(fi));
							//定义一个string 类型 变量
							String len = "";
							StringBuffer buffer =new StringBuffer();
							while ((len=bufr.readLine())!=null) {
								buffer.append(len);
							}
						
						return buffer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					} finally {
						if (fi != null) {
							try {
								fi.close();
							} catch (IOException e) {}
						}
						if (bufr != null) {
							try {
								bufr.close();
							} catch (IOException e) {}
						}
					}

				} else {
					throw new RuntimeException("没有找到License文件：" + licenseFile.getAbsolutePath());
				}
			} else {
				throw new RuntimeException("没有找到License目录: " + licPath);
			}
		} else {
			throw new RuntimeException("没有找到License目录: " + licPath);
		}
	}
	
	/**
	 * InputStream.read may return fewer bytes than requested, so this loops until size bytes
	 * arrive. A count of 0 is retried, and -1 before completion throws EOFException. A size of 0
	 * returns an empty array without reading.
	 */
	public static byte[] read(InputStream in, int size) throws IOException {
		byte data[] = new byte[size];
	    int pos = 0;
	    int remainCount = size;
		while (remainCount > 0) {
	        int count = in.read(data, pos, remainCount);
	        if(count==-1) throw new EOFException();
			if (count > 0) {
	            pos += count;
	            remainCount -= count;
	        }
	    }
	    return data;
	}

	/**
	 * Value of one hex digit in either case; any other character maps to 0 instead of failing.
	 */
	public static int toByte(char c) {
		switch (c) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;

		case '9':
			return 9;
		case 'a':
		case 'A':
			return 10;
		case 'b':
		case 'B':
			return 11;
		case 'c':
		case 'C':
			return 12;
		case 'd':
		case 'D':
			return 13;
		case 'e':
		case 'E':
			return 14;
		case 'f':
		case 'F':
			return 15;
		default:
			return 0;// 不存在
		}
	}

	/**
	 * Inverse of toString: each character pair becomes one byte, high nibble first, so "1aF0"
	 * gives {0x1a, (byte)0xf0}. With an odd length the last character is ignored.
	 */
	public static byte[] toBytes(String uid) {
		if (uid == null) {
			return null;
		}
		byte[] result = new byte[uid.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (toByte(uid.charAt(i * 2)) << 4 | toByte(uid.charAt(i * 2 + 1)));
		}
		return result;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * b >> 4 sign-extends negative bytes, and & 0xf keeps only the high nibble, so (byte)0xF0
	 * becomes "f0" rather than an out-of-range index.
	 */
	public static String toString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			sb.append(HEX_DIGITS[b >> 4 & 0xf]);
			sb.append(HEX_DIGITS[b & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Generates a 256-bit AES key and prints its length (32) and its bytes as signed decimals,
	 * such as {12,-7,...}. The key is printed only, not stored.
	 */
	public static void createAESKey() throws NoSuchAlgorithmException, IOException {
		KeyGenerator kg = KeyGenerator.getInstance("AES");
		kg.init(256);
		SecretKey key = kg.generateKey();
		byte[] keyBytes = key.getEncoded();
		
		String message = "AES密钥: " + keyBytes.length + " \n{";
		for(int i=0; i < keyBytes.length; i++){
			if(i != 0)
				message += ",";
			message += keyBytes[i];
		}
		message += "}";
		System.out.println(message);
	}
	
	/**
	 * Generates a 1024-bit DSA key pair and prints the encoded public key, then the private key,
	 * each preceded by its byte length.
	 */
	public static void createDSAKey() throws NoSuchAlgorithmException, FileNotFoundException ,IOException{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
		kpg.initialize(1024);
		KeyPair kp = kpg.generateKeyPair();
		PublicKey publicKey = kp.getPublic();
		PrivateKey privateKey = kp.getPrivate();
		
		System.out.println("DAS密钥:");
		System.out.println("公钥:" + publicKey.getEncoded().length);
		printByteArray(publicKey.getEncoded());
		
		System.out.println("私钥:" + privateKey.getEncoded().length);
		printByteArray(privateKey.getEncoded());
	}
	
	/**
	 * A newline goes before every 40th element, including the first, after the comma, so the
	 * output starts "{\n" and wraps after each 40 values.
	 */
	private static void printByteArray(byte[] array){
		String message = "{";
		for(int i=0; i < array.length; i++){
			if(i != 0)
				message += ",";
			if((i % 40) == 0)
				message += "\n";
			message += array[i];
		}
		message += "}";
		System.out.println(message);
	}
	
	public static void main(String[] argv) throws NoSuchAlgorithmException, IOException{
	};
	
}
