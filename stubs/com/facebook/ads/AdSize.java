// Stand-in for Meta Audience Network's AdSize (the code reads nothing from it).
package com.facebook.ads;

public class AdSize {
}
