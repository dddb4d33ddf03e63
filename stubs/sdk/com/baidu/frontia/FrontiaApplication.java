// Stand-in for the Baidu Frontia SDK (not the real one): the SDK's Application base class,
// here a plain Application with nothing added.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
