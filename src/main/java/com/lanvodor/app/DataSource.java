package com.lanvodor.app;

import com.lanvodor.app.utils.ReqParams;

// TODO [prices]: placeholder so the build compiles; the prices job writes the real lookup.
public class DataSource {
    public ReqParams fetchResult(String asin, String suppliersId) {
        return null;
    }
}
