// Stand-in for the commerce SDK's keep-alive (daemon) config: the process pairs to guard.
package com.evrotia.commerce.daemon;

public class DaemonConfig {

    public DaemonConfig(ProcessConfig process1, ProcessConfig process2) {
    }

    public void setEnabled(boolean enabled) {
    }

    public static class ProcessConfig {

        public ProcessConfig(String processName, String serviceName, String receiverName) {
        }
    }
}
