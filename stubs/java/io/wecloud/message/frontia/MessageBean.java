// Stand-in for the WeCloud push SDK's message bean (no member is read by the app).
package io.wecloud.message.frontia;

public class MessageBean {
}
