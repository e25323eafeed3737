/*
 * An ArrayList of Action entries with only a no-argument constructor.
 */
package com.lanvodor.app.msg;

import java.util.ArrayList;

public class ActionList extends ArrayList<Action> {

	public ActionList(){
	}
}
