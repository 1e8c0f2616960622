/*
 * A callback through which download threads pass Message objects back to their owner.
 */
package gfan.com.bole.upgrade;

import android.os.Message;

/**
 * 回调的接口
 *
 */
public interface Event {
	public void doMessage(Message obj);

}
