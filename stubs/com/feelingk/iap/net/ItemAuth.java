// Plain stand-in for the T-store IAP library's ItemAuth (com.feelingk.iap.net); the app only passes it around.
package com.feelingk.iap.net;

public class ItemAuth {
}
