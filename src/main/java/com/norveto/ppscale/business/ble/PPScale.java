package com.norveto.ppscale.business.ble;

import android.content.Context;

import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.ble.search.BleSearchController;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.List;

/** Entry point: built with the listeners, options and user, it searches for scales. */
public class PPScale {
    private final Builder builder;

    private PPScale(Builder builder) {
        this.builder = builder;
    }

    /**
     * Searches timeoutMs long for the scales of the address list, or for every known scale when
     * the list is empty, and reports what they send to the builder's listeners.
     */
    public void startSearchBluetoothScaleWithMacAddressList(int timeoutMs) {
        BleSearchController.searchTimeoutMs = timeoutMs;
        BleSearchController controller = BleSearchController.getInstance(builder.context);
        controller.configure(builder);
        controller.startSearch();
    }

    public static class Builder {
        private final Context context;
        public List<String> addressList;
        public BleOptions bleOptions = new BleOptions.Builder().build();
        public PPBleStateInterface bleStateInterface;
        public ProtocalFilterImpl protocalFilterImpl;
        public PPUserModel userModel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProtocalFilterImpl(ProtocalFilterImpl protocalFilterImpl) {
            this.protocalFilterImpl = protocalFilterImpl;
            return this;
        }

        public Builder setBleOptions(BleOptions bleOptions) {
            this.bleOptions = bleOptions;
            return this;
        }

        public Builder setUserModel(PPUserModel userModel) {
            this.userModel = userModel;
            return this;
        }

        public Builder setBleStateInterface(PPBleStateInterface bleStateInterface) {
            this.bleStateInterface = bleStateInterface;
            return this;
        }

        public PPScale build() {
            return new PPScale(this);
        }
    }
}
