/*
 * Reacts to a response code. Only code 0 has an effect. If b.b(settings, b.b) holds, the held
 * settings map replaces b.b and is passed with the context to b.a. Either way, the current time in
 * milliseconds is then committed under key and cn.jiguang.a.b.a.b() is called. Any other code does
 * nothing.
 */
package cn.jiguang.a.a.b;

import android.content.Context;

import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.b.a_2;
import cn.jiguang.b.d.q_2;

import java.util.Map;

final class ConfigCallback implements q_2 {

	private final static String key;

	final Map settings;

	final Context context;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 3);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 80);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 52);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 7);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 114);
					break;
			}
		}
		key = new String(chars).intern();
	}

	ConfigCallback(Map settings, Context context) {
		this.settings = settings;
		this.context = context;
	}

	@Override
	public void a(int responseCode) {
		if (responseCode == 0) {
			if (b.b(settings, b.b)) {
				b.b = settings;
				b.a(context, settings);
			}

			long currentTime = System.currentTimeMillis();
			MultiSpHelper.commitLong(a_2.e_2, key, currentTime);
			cn.jiguang.a.b.a.b();
		}
	}
}
