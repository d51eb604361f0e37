/*
 * Mutable LockResult that execute fills in step by step: success after acquiring, and the value
 * only after the action returns.
 */
package com.elnotia.saber.starter.boxes.lock.support;

import com.elnotia.saber.starter.boxes.lock.LockResult;

import java.util.Optional;

/**
 * Lock Result Success
 * 
 */
public class SimpleLockResult<T> implements LockResult<T> {
	
	private boolean success;
	
	/**
	 * Starts empty, so a failed lock yields an empty Optional rather than null.
	 */
	private Optional<T> returnValue = Optional.empty();
	
	public SimpleLockResult() {
	}
	
	public SimpleLockResult(boolean success, Optional<T> returnValue) {
		this.success = success;
		this.returnValue = returnValue;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public void setReturnValue(Optional<T> returnValue) {
		this.returnValue = returnValue;
	}
	
	@Override
	public boolean isSuccess() {
		return success;
	}
	
	@Override
	public Optional<T> getReturnValue() {
		return returnValue;
	}
}
