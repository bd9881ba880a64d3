package com.dm.apps.network.siminfo.vs;

import androidx.startup.InitializationProvider;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric leaves out: it creates no provider that the manifest declares,
 * so TedPermission's and androidx.startup's (ProcessLifecycleOwner) are installed here.
 */
public final class Host {

    private Host() {
    }

    public static void installProviders() {
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.dm.apps.network.siminfo.vs.tedpermissionprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dm.apps.network.siminfo.vs.androidx-startup");
    }
}
