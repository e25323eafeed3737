package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A request that carries no fields of its own. requestClass/sendEmptyRequest send such a request
 * by its class only: RequestHandler then posts the shared App.emptyRequest under the class's
 * ApiMessage.
 */
@ToString @EqualsAndHashCode
public class EmptyReq extends ReqBase {

}
