package com.zalnorex.bhost.audio;

final class AddressThread extends Thread
{
    final LocationHelper addressHelper;
    
    AddressThread(final LocationHelper addressHelper) {
        this.addressHelper = addressHelper;
    }
    
    @Override
    public final void run() {
        LocationHelper.lastAddress = this.addressHelper.lookupAddress("gps");
    }
}
