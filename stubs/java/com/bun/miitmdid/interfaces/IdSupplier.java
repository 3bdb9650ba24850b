// Stand-in for the MSA device-id SDK (a device service, not served anywhere): only the members this SDK calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
