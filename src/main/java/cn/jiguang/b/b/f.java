/*
 * Handles messages on the Looper given to its constructor and routes each one by its what code to
 * the held service object or to other components. Before the switch runs, it reads a sender string
 * from the message's data bundle. The switch is used only when that sender passes cn.jiguang.e.h.a
 * or equals cn.jiguang.b.a.a; otherwise the sender and bundle go to cn.jiguang.b.d.b. Codes 1006,
 * 1007, 1010 and 1011 schedule one another through this same handler's queue. Any exception raised
 * while handling a message is caught and dropped.
 */
package cn.jiguang.b.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class f extends Handler {
  /**
   * Filled once when the class loads and read only by index in handleMessage; z[0] is the first
   * argument of every cn.jiguang.c.d call here.
   */
  private static final String[] z;

  static {
    String[] strings = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    // each string is XOR-decoded with a key that cycles through five values
    for (int n = 0; n < strings.length; n++) {
      char[] chars = strings[n].toCharArray();
      int pos = 0;
      while (pos < chars.length) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 18;
            break;
          case 1:
            key = 81;
            break;
          case 2:
            key = 23;
            break;
          case 3:
            key = 102;
            break;
          default:
            key = 50;
            break;
        }
        chars[pos] = (char) (key ^ chars[pos]);
        pos++;
      }
      strings[n] = new String(chars).intern();
    }
    z = strings;
  }

  /**
   * Set once by the constructor; most cases call into it or read its h and a fields.
   */
  final e service;

  public f(e service, Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    cn.jiguang.c.d.a(z[0], z[7] + message.toString());
    try {
      // Keeps its initial value when the message has no data bundle, and that value still goes
      // through the sender check.
      String sender = "";
      Bundle bundle = message.getData();
      if (bundle != null) {
        sender = bundle.getString(z[11]);
      }
      // A message that fails this check never reaches the switch; its sender and bundle are handed
      // on in the else branch instead.
      if (cn.jiguang.e.h.a(sender) || sender.equals(cn.jiguang.b.a.a)) {
        String str1;
        long l;
        switch (message.what) {
          default:
            cn.jiguang.c.d.g(z[0], z[3] + message.what);
            return;

          // Codes 7301, 7303, 7304 and 7306 each read one long under the same key z[12] and pass
          // it to a different accessor on e; 7306 also passes arg2.
          case 7301:
            l = message.getData().getLong(z[12]);
            e.access$4900(this.service, l);
            return;

          case 7303:
            l = message.getData().getLong(z[12]);
            e.access$5100(this.service, l);
            return;

          case 7304:
            l = message.getData().getLong(z[12]);
            e.access$4500(this.service, l);
            return;

          case 7306:
            l = message.getData().getLong(z[12]);
            e.access$4600(this.service, l, message.arg2);
            return;

          case 7307:
            g.b.set(false);
            return;

          case 7401:
            bundle = message.getData();
            // The bundle is read again and null-checked; when it is missing, the case logs through
            // cn.jiguang.c.d and drops the message.
            if (bundle == null) {
              cn.jiguang.c.d.h(z[0], z[5]);
              return;
            }
            int value = bundle.getInt(z[2]);
            byte[] bytes = bundle.getByteArray(z[4]);
            str1 = bundle.getString(z[14]);
            h.a().b(bytes, str1, value);
            return;

          case 7402:
            bundle = message.getData();
            if (bundle == null) {
              cn.jiguang.c.d.h(z[0], z[1]);
              return;
            }
            str1 = bundle.getString(z[14]);
            l = message.getData().getLong(z[12]);
            h.a().a(l, str1, message.obj);
            return;

          case 7403:
            // Only an obj of type i is forwarded; a null obj and an obj of another type each log
            // their own z entry and are ignored, and 7404 follows the same rule.
            if (message.obj != null) {
              if (message.obj instanceof i) {
                h.a().b((i) message.obj);
                return;
              }
              cn.jiguang.c.d.g(z[0], z[13]);
              return;
            }
            cn.jiguang.c.d.g(z[0], z[6]);
            return;

          case 7404:
            if (message.obj != null) {
              if (message.obj instanceof i) {
                h.a().a((i) message.obj);
                return;
              }
              cn.jiguang.c.d.g(z[0], z[9]);
              return;
            }
            cn.jiguang.c.d.g(z[0], z[8]);
            return;

          case 1001:
            cn.jiguang.c.d.c(z[0], z[10]);
            cn.jiguang.e.a.i(this.service.h.getApplicationContext());
            cn.jiguang.b.d.c.a(this.service.h, a.b);
            return;

          case 1002:
            cn.jiguang.a.c.c.a(this.service.h);
            return;

          case 1003:
            this.service.g();
            return;

          case 1004:
            // 1004 and 1005 call the same accessor and differ only in the boolean they pass.
            e.access$4700(this.service, true);
            return;

          case 1005:
            e.access$4700(this.service, false);
            return;

          case 1006:
            // Debounce: pending 1011 and 1010 are cancelled before 1011 is queued again, so a
            // burst of 1006 messages calls service.e() once, about 3000 ms after the last one; for
            // example, 1006 at 0 ms and again at 2000 ms runs e() once, near 5000 ms. Cancelling
            // 1010 also drops a step that 1007 queued.
            removeMessages(1011);
            removeMessages(1010);
            sendEmptyMessageDelayed(1011, 3000L);
            return;

          case 1007:
            // Earlier 1010s are not cancelled, so two 1007s lead to two 1010 runs, each 200 ms
            // after its 1007.
            sendEmptyMessageDelayed(1010, 200L);
            return;

          case 1010:
            // service.a may be null, and 1010 then does nothing.
            if (this.service.a != null) {
              this.service.a.c();
              return;
            }
            return;

          case 1011:
            this.service.e();
            return;

          case 1031:
            cn.jiguang.e.a.i(this.service.h.getApplicationContext());
            return;

          case 1032:
            cn.jiguang.b.d.h.a().a(this.service.h);
            return;

          case 1022:
            e.access$5000(this.service);
            return;
        }
      } else {
        // The no-argument cn.jiguang.b.d.b.a() is called before the sender and bundle are passed
        // on together with the service's h field.
        cn.jiguang.b.d.b.a();
        cn.jiguang.b.d.b.a(this.service.h, sender, bundle);
      }
    } catch (Exception ignored) {
    }
  }
}
