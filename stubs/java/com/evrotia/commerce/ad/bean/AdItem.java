// Stand-in for the commerce ad SDK's offline ad item, the serializable form the app passes in intents.
package com.evrotia.commerce.ad.bean;

public class AdItem extends AdInfoBean {
}
