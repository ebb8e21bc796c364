// Stand-in for Facebook Audience Network's Ad (any loaded ad); nothing ever loads here.
package com.facebook.ads;

public interface Ad {
}
