/*
 * Thread that reads one process stream to its end and stores the text in one of two public fields,
 * chosen by the type tag "Error" or "Input". The caller must join the thread before reading the
 * field. The field stays null if reading throws or if the tag matches neither value.
 */
package com.zalbera.service.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader extends Thread {
	InputStream stream;
	String type;

	/**
	 * Written by the reader thread; join() makes the value visible to the thread that joined.
	 */
	public String readInputStreamResult = null;
	public String readErrorStreamResult = null;

	public StreamReader(InputStream is, String type) {
		this.stream = is;
		this.type = type;
	}

	@Override
	public void run() {

		InputStreamReader reader = null;
		BufferedReader br = null;
		try {

			reader = new InputStreamReader(stream);
			br = new BufferedReader(reader);
			String lineStr;

			String readResult = "";
			while ((lineStr = br.readLine()) != null) {
				// Line terminators are dropped, so the output "a\nb" becomes "ab".
				readResult += lineStr;
				System.out.println("<< input : " + lineStr);
			}

			if (type.equals("Error")) {
				readErrorStreamResult = readResult;
			} else if (type.equals("Input")) {
				readInputStreamResult = readResult;
			}
		} catch (IOException e) {
			System.out.println("<< StreamReader IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("<< StreamReader Exception: " + e.getMessage());
			e.printStackTrace();
		} finally{
			// Closing the buffered reader also closes the underlying process stream.
			this.close(reader, br);
		}
	}

	public void close(InputStreamReader reader, BufferedReader br){
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {	
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
