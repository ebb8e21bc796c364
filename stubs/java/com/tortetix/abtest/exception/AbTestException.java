// Stand-in for the A/B test client's exception.
package com.tortetix.abtest.exception;

public class AbTestException extends Exception {

    public String getErrorMessage() {
        return getMessage();
    }
}
