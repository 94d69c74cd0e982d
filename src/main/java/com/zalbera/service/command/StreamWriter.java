/*
 * Thread that writes one command line and then an exit line to a process's stdin, flushes, and
 * closes the stream. A shell reading that stdin therefore runs the command and then terminates.
 */
package com.zalbera.service.command;

import java.io.DataOutputStream;
import java.io.IOException;

public class StreamWriter extends Thread {
	DataOutputStream output;
	String type;
	String command;

	public StreamWriter(DataOutputStream os, String type, String command) {
		this.output = os;
		this.type = type;
		this.command = command;
	}

	@Override
	public void run() {
		try {
			output.writeBytes(command + "\n");
			output.writeBytes("exit\n");
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					// Runs even when the write failed, so the process still sees end of input.
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
		}
	}
}
