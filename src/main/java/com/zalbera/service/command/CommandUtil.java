/*
 * Runs commands as child processes, either through su or directly, and reads system properties
 * with getprop. Each method starts a process, drains its stderr and stdout on two StreamReader
 * threads so that neither pipe fills and blocks the child, joins them, and then reads the
 * collected text from the reader fields. The su path first has a StreamWriter thread send the
 * command and an exit line on su's stdin, so su runs that one command and quits. Success comes
 * from the exit code, and in the command runners also from whether stderr was empty, and every
 * process is handed to destroyProcess afterwards.
 */
package com.zalbera.service.command;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.zalbera.service.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandUtil {
	
	public static final String TAG = CommandUtil.class.getSimpleName();
	public static final String X86ABI = "x86";
	public static final String ARMABI = "arm";
	public static final String COMMAND_EXIT = "exit\n";
	public static final String COMMAND_LINE_END = "\n";
	
	/**
	 * 借用系统su命令执行命令.
	 * @param command 执行命令.
	 * @return true 执行成功,false 执行失败.
	 */
	public static boolean command(String command) {
		Process process = null;
		DataOutputStream dos = null;
		BufferedReader bufferedReader = null; 
		boolean ret;
		try {
			Logger.i("SU-TAG", "CommandUtil.java command() 111 start exec(su), command = " + command, true);
			// su gets no arguments here; the command itself reaches it only through stdin via the
			// writer below.
			process = Runtime.getRuntime().exec("su");
			Logger.i("SU-TAG", "CommandUtil.java command() 222 end exec(su), command = " + command, true);
			// 输出流由 StreamWriter 写入并关闭
			StreamWriter dataOutput = new StreamWriter(new DataOutputStream(process.getOutputStream()), "Output", command);

			// Joining the writer means the command and exit line are written and stdin is closed
			// before any waiting starts; the readers are created only afterwards.
			dataOutput.start();
			dataOutput.join();
			
			List<StreamReader> rets = new ArrayList<StreamReader>();
			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");
			rets.add(errorStream);
			rets.add(inputStream);

			errorStream.start();
			inputStream.start();
			// Blocks until su exits, which it does after running the exit line it was sent.
			int waitRet = process.waitFor();  
			for (StreamReader data : rets) {
				// The command has ended, so each reader only drains what is left. Each still gets at
				// most one second: a child left running may hold the pipe open.
				data.join(1000);
			}
			
			// Exit code 0 is only the starting verdict: the stderr checks below can turn it to
			// false but never to true.
			ret = (waitRet == 0) ? true : false;
			Logger.i("SU-TAG", "CommandUtil.java command() 333 waitRet = " + waitRet + ", ret = " + ret, true);
			String errorString = errorStream.readErrorStreamResult;
			String inputMsg = inputStream.readInputStreamResult;
			if (errorString != null && errorString.length() > 0) {
				Logger.i("SU-TAG", "CommandUtil.java command() 444 command exec error message = \"" + errorString + "\";input msg = " + inputMsg, true);
				// Stderr containing this text fails the call whatever the exit code was.
				if (errorString.contains("Unallowed user")) {
					ret = false;
				} else if (command.indexOf("airplay_agent") >= 0) {
					// airplay_agent 的 text relocations 警告不视为失败
					if (!(errorString.indexOf("has text relocations. This is wasting memory and is a security risk. Please fix") > 0)) {
						ret = false;
					}
				} else {
					// Any other non-empty stderr counts as failure, even with exit code 0.
					ret = false;
				}
			} 
		} catch (Exception e) {
			// Failures from exec, join or waitFor, including interruption, are reported as false
			// instead of being thrown.
			Logger.w(TAG, e.getLocalizedMessage(), e);
			ret = false;
		}finally {
			if(bufferedReader != null){
				try {
					bufferedReader.close();
				} catch (Exception e) {
					Logger.w(TAG, e.getLocalizedMessage(), e);
				}
			}
			if(dos != null){
				try {
					dos.close();
				} catch (Exception e) {
					Logger.w(TAG, e.getLocalizedMessage(), e);
				}
			}
			if (bufferedReader!=null){
				try {
					bufferedReader.close();
				} catch (Exception e2) {
					Logger.w(TAG, e2.getLocalizedMessage(), e2);
				}
			}
			destroyProcess(process);
		}
		Logger.i("SU-TAG", "CommandUtil.java command() 555 Comand exec 【"+(ret?"success":"faild")+"】 in SU mode!", true);
		return ret;
	}
	
	/**
	 * 运行一条命令.
	 * @param command 执行命令.
	 * @return 命令是否运行成功.
	 */
	public static boolean commandCommondNoSU(String command) {
		Process process = null;
		boolean ret;
		try {
			// Runtime.exec(String) splits the command on whitespace and runs it without a shell,
			// so pipes, redirects and quoting are not interpreted.
			process = Runtime.getRuntime().exec(command);
			
			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");

			errorStream.start();
			inputStream.start();
			
			// These joins have no timeout: they wait until both pipes reach end of file, so a
			// child that keeps a pipe open blocks this call.
			errorStream.join();
			inputStream.join();

			ret = process.waitFor() == 0 ? true : false;
			
			String errorString = errorStream.readErrorStreamResult;
			Logger.i(TAG, "command error message = " + errorString, true);
			// Non-empty stderr alone makes the result false, even when the exit code was 0.
			if (errorString != null && errorString.length() > 0) {
				return false;
			}
			
			return ret;
		} catch (Exception e) {
			Logger.w(TAG, e.getLocalizedMessage(), e);
			return false;
		}finally {
			destroyProcess(process);
		}
	}

	/**
	 * 获取设备CPU架构.
	 * @return x86 或 arm.
	 */
	public static String getOSABI() {
		// Stays arm if exec or reading throws.
		String OSABI = ARMABI;
		Process process = null;
		try {
			Runtime.getRuntime();
		    Log.d("TAG", "startProjection-->ro.product.cpu.abi=======runTime");
			process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
			Log.d("TAG", "getOSABI-->ro.product.cpu.abi================");
			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");
	
			errorStream.start();
			inputStream.start();
			
			errorStream.join();
			inputStream.join();
			String readLine = inputStream.readInputStreamResult;
			Log.d("TAG", "getOSABI-->ro.product.cpu.abi readLine================" + readLine);
			if (readLine==null || readLine.equals("")) {
				OSABI = ARMABI;
			} else if(readLine.toLowerCase(Locale.getDefault()).contains(X86ABI)) {
				OSABI = X86ABI;
			} else {
				OSABI = ARMABI;
			}
		    Log.d("TAG", "ro.product.cpu.abi================" + OSABI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after the try rather than in a finally, so it runs only when the catch has
		// handled any exception.
		destroyProcess(process);
		
		return OSABI;
	}

	/**
	 * 获取设备品牌名称.
	 * @return 设备品牌名称.
	 */
	public static String getOSBRAND() {
		// Default kept when getprop throws, prints nothing, or yields null.
		String OSBRAND = "zalbera";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("getprop ro.product.brand");

			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");
	
			errorStream.start();
			inputStream.start();
			
			errorStream.join();
			inputStream.join();
			// The reader joins output lines without separators, so this is the property text with
			// no trailing newline.
			OSBRAND = inputStream.readInputStreamResult;
			if (OSBRAND == null) {
				OSBRAND =  "zalbera";
			}else if(OSBRAND.equals("")){
				OSBRAND =  "zalbera";
			}
		    Log.d("TAG", "ro.product.brand================" + OSBRAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		destroyProcess(process);
		
		return OSBRAND;
	}

	/**
	 * 获取设备序列号.规则: 品牌_serialno, serialno 无效时使用 android_id.
	 * @param context
	 * @return 设备序列号.
	 */
	public static String getOSSERIAL(Context context) {
		// Stays empty if exec or the brand lookup throws before any assignment.
		String  OSSERIAL = "";
		Process process = null;
		try {
			// The brand comes from its own getprop process, started and destroyed before the
			// serial query.
			String OSBRAND = getOSBRAND();
			process = Runtime.getRuntime().exec("getprop ro.serialno");
			
			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");
	
			errorStream.start();
			inputStream.start();
			
			errorStream.join();
			inputStream.join();
			
			String readLine = inputStream.readInputStreamResult;
			// Values that are empty or contain "123456789" or "0000" are treated as placeholders
			// and replaced by the ANDROID_ID setting.
			if (readLine==null || readLine.equals("")  || readLine.contains("123456789") || readLine.contains("0000")) {
				OSSERIAL = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
			} else {
				OSSERIAL = readLine;
			}

			// Pads on the right with '0' up to 16 characters; longer values are kept whole.
			if (OSSERIAL.length()<16) {
				while (OSSERIAL.length()<16) {
					OSSERIAL = OSSERIAL+"0";
				}
			}
			// For example, brand "zalbera" and serial "ABC123" give "zalbera_ABC1230000000000".
			OSSERIAL = OSBRAND+"_"+OSSERIAL;
		    Log.d("TAG", "ro.serialno================" + OSSERIAL);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			destroyProcess(process);
		}
		
		return OSSERIAL;
	}

	/**
	 * 运行命令,并返回其标准输出.
	 */
	public static String executeCommand(String command) {
	    Process process = null;
	    String readLine = "";
		try {
			// Runs without a shell, with the command split on whitespace.
			process = Runtime.getRuntime().exec(command);
			StreamReader errorStream = new StreamReader(process.getErrorStream(), "Error");
			StreamReader inputStream = new StreamReader(process.getInputStream(),
					"Input");
	
			errorStream.start();
			inputStream.start();
			
			errorStream.join();
			inputStream.join();

			readLine = inputStream.readInputStreamResult;
			// Null output becomes "", so callers never receive null from this method.
			if (readLine == null) {
				readLine = "";
			} else if(readLine.equals("")){
				readLine =  "";
			}
		    Log.d("TAG", "getprop ro.product.model =" + readLine);
		} catch (Exception e) {
			Logger.w(TAG, e.getLocalizedMessage(), e);
		}finally {
			destroyProcess(process);
		}
		
		return readLine;
	}
	
	/**
	 * 获取设备型号.
	 */
	public static String getDeviceModel() {
		// Gets "" when the property cannot be read, because executeCommand maps null output to "".
		String command = "getprop ro.product.model";
		
		return executeCommand(command);
	}

	/**
	 * exitValue throws IllegalThreadStateException only while the process is still running, so
	 * destroy is called only then; processes that have already exited are left alone.
	 */
	private static void destroyProcess(Process process) {
		if (process != null) {
			try {
				process.exitValue();
			} catch (IllegalThreadStateException e) {
				process.destroy();
			}
		}
	}
}
