/*
 * Stand-in for AgentWeb's MiddlewareWebClientBase (com.just.agentweb), which no registry serves: a
 * WebViewClient to chain into AgentWeb's client. The app only declares fields of this type and
 * never builds one, so it adds nothing to WebViewClient here.
 */
package com.just.agentweb;

import android.webkit.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {
}
