// Stand-in for the ad service's VideoController (stubs/, not the real SDK): only the type is used.
package com.google.android.gms.ads;

public class VideoController {
}
