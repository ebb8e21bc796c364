/*
 * Marker interface: a Task is simply a Runnable, like RequestTask.
 */
package com.tortetix.net.request;

public interface Task extends Runnable {

}
