/*
 * Callback contract for a shake-to-break flow: start query and completion.
 */
package com.velvato.prank;

public interface ShakeBreakInterface {
	 public void shakeBreakComplete();  
	 public boolean isShakeBreakStart();  
}
