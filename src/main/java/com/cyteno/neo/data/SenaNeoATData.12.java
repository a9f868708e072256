package com.cyteno.neo.data;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SenaNeoATData {
	private class ThreadInputStreamCheck extends Thread {
		private boolean cancelled;
		private int m_timeout;
		
		public ThreadInputStreamCheck() {
			// The default timeout is 10000 ms.
			this(10000);
		}

		public ThreadInputStreamCheck(int timeout) {
			m_timeout = timeout;
			cancelled = false;
		}

		@Override
		public void run() {
			cancelled = false;

			// An interrupt from cancel() ends the sleep with an exception, which skips all the
			// timeout handling below.
			try {
				Thread.sleep(m_timeout);

				// Acts only if this is still the registered check and was not cancelled, so a
				// superseded or cancelled timer does nothing when it wakes.
				if (threadConnect != null
						&& this.equals(threadInputStreamCheck)
						&& !cancelled) {
					if (threadConnect.m_status == 3) {
						threadConnect.setResult(-1, false);

						threadConnect.write(4);
					} else if (threadConnect.m_status == 21) {
						threadConnect.setResult(1, true);
						return;
					} else {
						if (SenaNeoATData.isStatusRemoteControlCommand(threadConnect.m_status)) {
							threadConnect.setResult(0, true);
						} else if (SenaNeoATData.isStatusRemoteControlStatus(threadConnect.m_status)) {
							SenaNeoData data = SenaNeoData.getData();

							// Other remote-control status codes get no timeout action here.
							if (threadConnect.m_status == 2000
									|| threadConnect.m_status == 2001
									|| threadConnect.m_status == 2002) {
								if (data.isThisSFs()) {
									data.deviceSettingCategories.get(0).initializeValues();

									threadConnect.write(2003);
								} else if (SenaNeoATData.this.isAudioMultitaskingSettingAvailable()) {
									data.deviceSettingCategories.get(0).initializeValues();

									threadConnect.write(2003);
								} else {
									threadConnect.setResult(0, true);
								}
							}
						} else {
							SenaNeoData data = SenaNeoData.getData();

							threadConnect.setResult(1, true);
							data.connectToBluetoothDeviceNextStep();
						}
					}
				}
			} catch (Exception e) {
			}

			// Clears the field only if no newer check has replaced this one, so a later check
			// stays registered.
			if (this.equals(threadInputStreamCheck)) {
				threadInputStreamCheck = null;
			}
		}

		public void cancel() {
			cancelled = true;
			this.interrupt();
		}
	}
	
	private class ThreadMeshGroupingCheck extends Thread {
		private final int time_out = 35000;
		private boolean cancelled;
		
		public ThreadMeshGroupingCheck() {
			cancelled = false;
		}
		
		/**
		 * The field stays non-null for up to 35000 ms unless cancelled. It is cleared only if no
		 * newer thread has replaced it.
		 */
		public void run() {
			cancelled = false;
			
			try {
				Thread.sleep(time_out);
			} catch (Exception e) {}
			
			if(this.equals(threadMeshGroupingCheck))
				threadMeshGroupingCheck = null;
		}
		
		public void cancel(){
			cancelled = true;
			this.interrupt();
		}
	}
	
	private class ThreadMusicSharingMeshCheck extends Thread {
		private final int time_out = 10000;
		private boolean cancelled;
		
		public ThreadMusicSharingMeshCheck() {
			cancelled = false;
		}
		
		public void run() {
			cancelled = false;
			
			try {
				Thread.sleep(time_out);
			} catch (Exception e) {}
			
			if(this.equals(threadMusicSharingMeshCheck))
				threadMusicSharingMeshCheck = null;
		}

		public void cancel(){
			cancelled = true;
			this.interrupt();
		}
	}
	
	private class ThreadMusicSharingMeshStarted extends Thread {
		private final int time_out = 10 * 1000;
		private boolean cancelled;
		
		public ThreadMusicSharingMeshStarted() {
			cancelled = false;
		}
		
		public void run() {
			cancelled = false;
			
			try {
				// Event 1004 fires only when the full 10000 ms pass. cancel() interrupts the sleep
				// and suppresses it.
				Thread.sleep(time_out);
				SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
			} catch (Exception e) {}
			
			if(this.equals(threadMusicSharingMeshStarted))
				threadMusicSharingMeshStarted = null;
		}
		
		public void cancel(){
			cancelled = true;
			this.interrupt();
		}
	}
	
	public class ThreadConnect extends Thread {
		private BluetoothSocket m_socket;
		private InputStream m_input_stream;
		private OutputStream m_output_stream;

		public void cancel() {
			try {
				final BluetoothSocket temp_socket = m_socket;
				final InputStream temp_input_stream = m_input_stream;
				final OutputStream temp_output_stream = m_output_stream;

				// The fields are nulled before closing so other code sees the connection as gone.
				// The local copies keep the streams reachable for closing.
				m_socket = null;
				m_input_stream = null;
				m_output_stream = null;

				if (temp_input_stream != null)
					temp_input_stream.close();

				if (temp_output_stream != null)
					temp_output_stream.close();

				if (temp_socket != null)
					temp_socket.close();
			} catch (IOException e) {
			}
		}
	}
	
	ThreadInputStreamCheck threadInputStreamCheck;
	
	ThreadConnect threadConnect;
	
	ThreadMeshGroupingCheck threadMeshGroupingCheck;
	ThreadMusicSharingMeshCheck threadMusicSharingMeshCheck;
	ThreadMusicSharingMeshStarted threadMusicSharingMeshStarted;
}
