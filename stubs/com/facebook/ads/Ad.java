// Stand-in for Meta Audience Network's Ad (the code reads nothing from it).
package com.facebook.ads;

public interface Ad {
}
