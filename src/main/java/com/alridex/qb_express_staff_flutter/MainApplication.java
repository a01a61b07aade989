/*
 * Application subclass that extends FlutterApplication and adds nothing of its own.
 */
package com.alridex.qb_express_staff_flutter;

import io.flutter.app.FlutterApplication;

public final class MainApplication extends FlutterApplication {
}
