/*
 * Three finish outcomes: succeeded, failed, or nothing more to load.
 */
package com.fenmebex.library.pullableview;

public enum FinishStatus {
	SUCCESS, FAILED, NO_MORE;
}
