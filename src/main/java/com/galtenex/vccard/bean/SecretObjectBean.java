/*
 * A plain data holder: the constructor sets every field, and each field has a getter and setter.
 * No method checks or relates the values, so rules between maxAttempts, lockAttempts,
 * failedAttempts and nextRetryTime are kept by the code that updates them.
 */
package com.galtenex.vccard.bean;

/**
 * A user's secret object (SO): the random key encrypted under the PIN and the lock rules. Stored
 * as JSON with Gson, so the field names are the stored keys.
 */
public class SecretObjectBean {
	private String encrypted_key;
	/**
	 * maxAttempts is public while the other fields are private, so it can also change without
	 * setMaxAttempts.
	 */
	public int maxAttempts;
	private int lockAttempts;
	private int lockDuration;
	private int failedAttempts;
	/**
	 * A long, unlike the int counters, so it can hold values beyond the int range, such as
	 * millisecond clock times.
	 */
	private long nextRetryTime;
	private String userid;

	/**
	 * Arguments follow the field order. Gson can also create instances without calling this
	 * constructor, since the class has no no-argument one.
	 */
	public SecretObjectBean(String encrypted_key, int maxAttempts, int lockAttempts, int lockDuration,
			int failedAttempts, long nextRetryTime, String userid) {
		this.encrypted_key = encrypted_key;
		this.maxAttempts = maxAttempts;
		this.lockAttempts = lockAttempts;
		this.lockDuration = lockDuration;
		this.failedAttempts = failedAttempts;
		this.nextRetryTime = nextRetryTime;
		this.userid = userid;
	}

	public String getEncrypted_key() {
		return encrypted_key;
	}

	public void setEncrypted_key(String encrypted_key) {
		this.encrypted_key = encrypted_key;
	}

	public int getMaxAttempts() {
		return maxAttempts;
	}

	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	public int getLockAttempts() {
		return lockAttempts;
	}

	public void setLockAttempts(int lockAttempts) {
		this.lockAttempts = lockAttempts;
	}

	public int getLockDuration() {
		return lockDuration;
	}

	public void setLockDuration(int lockDuration) {
		this.lockDuration = lockDuration;
	}

	public int getFailedAttempts() {
		return failedAttempts;
	}

	public void setFailedAttempts(int failedAttempts) {
		this.failedAttempts = failedAttempts;
	}

	public long getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(long nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
