package com.lanvodor.app.msg;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A request that carries no fields of its own. requestClass/sendEmptyRequest send such a request
 * by its class only: RequestHandler then posts a new EmptyReq, with App.emptyRequest's device id,
 * under the class's ApiMessage.
 */
@ToString @EqualsAndHashCode
public class EmptyReq extends ReqBase {

}
