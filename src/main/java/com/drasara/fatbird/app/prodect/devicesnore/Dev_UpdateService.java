/*
 * A service whose creation only calls its base class and adds nothing else.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import com.drasara.fatbird.app.BaseService;

public class Dev_UpdateService extends BaseService {

@Override
public void onCreate() {
	super.onCreate();
}

}
