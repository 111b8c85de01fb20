// Stand-in for io.dcloud.application.DCloudApplication, the application class of the DCloud
// (HBuilder) host SDK, which is not served: a plain Application, with nothing of the host.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
