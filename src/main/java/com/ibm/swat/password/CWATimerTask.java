/*
 * Timer task that, on each run, asks its assigned cwa2 to reconnect, doing nothing while none is
 * set.
 */
package com.ibm.swat.password;

import java.util.TimerTask;

public class CWATimerTask extends TimerTask {
	int minutes;
	private cwa2 cwa = null;
	
	public cwa2 getCwa() {
		return cwa;
	}
	
	public void run() {
		if ( this.cwa != null )
			this.cwa.reconnect();

	}

	public void setCwa(cwa2 newCwa) {
		this.cwa = newCwa;
	}
}
