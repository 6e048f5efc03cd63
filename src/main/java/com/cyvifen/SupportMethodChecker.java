/*
 * Answers by method name whether an implementation supports that method.
 */
package com.cyvifen;

public interface SupportMethodChecker {
    boolean isSupportMethod(String methodName);
}
