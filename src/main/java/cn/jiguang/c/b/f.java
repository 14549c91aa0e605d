/*
 * Dispatches messages queued on a given Looper for an owning e instance, choosing the action by
 * message.what. A bundle entry read before the switch can divert the whole message: if it names a
 * target other than cn.jiguang.c.a_2.a, the bundle is forwarded and no case runs. Some codes only
 * schedule other codes with delays, so timed work comes back through this same handler. Codes in
 * the 74xx range hand payloads and requests to h.a().
 */
package cn.jiguang.c.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class f extends Handler
{
  private static final String[] z;
  /**
   * Owner whose context, fields and methods the cases use; set once in the constructor and never
   * replaced.
   */
  final e a;

  // Decodes the obfuscated string table, one character per pass
  static
  {
    String[] table = new String[15];
    int step = -1;
    String encoded = "";
    int slot = 0;
    decode:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      boolean pending = length <= 1;
      while (true)
      {
        if (pending)
        {
          int keyIndex = pos;
          while (true)
          {
            char c = chars[pos];
            int key;
            switch (keyIndex % 5)
            {
            case 0:
              key = 54;
              break;
            case 1:
              key = 62;
              break;
            case 2:
              key = 44;
              break;
            case 3:
              key = 69;
              break;
            default:
              key = 24;
              break;
            }
            chars[pos] = (char) (c ^ key);
            keyIndex++;
            if (length != 0)
              break;
            pos = length;
          }
          pos = keyIndex;
          pending = false;
          continue;
        }
        if (length <= pos)
        {
          table[slot] = new String(chars).intern();
          if (step == 13)
          {
            z = table;
            break decode;
          }
          encoded = "";
          step++;
          slot++;
          continue decode;
        }
        pending = true;
      }
    }
  }

  public f(e owner, Looper looper)
  {
    // The looper passed here decides which thread runs handleMessage.
    super(looper);
    this.a = owner;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    // Every message is logged before any routing decision.
    cn.jiguang.d.d_2.a(z[13], z[9] + message.toString());
    // The catch discards any exception, so a failing case ends silently and the Looper goes on to
    // the next message.
    try
    {
      String target = "";
      Bundle data = message.getData();
      if (data != null)
        target = data.getString(z[11]);
      // Messages addressed to another target are forwarded to it
      if ((!cn.jiguang.f.h.a(target)) && (!target.equals(cn.jiguang.c.a_2.a)))
      {
        // Forwarding calls the no-argument b_2.a() first, then passes the owner's context, the
        // target and the unchanged bundle.
        cn.jiguang.c.d.b_2.a();
        cn.jiguang.c.d.b_2.a(this.a.h_3, target, data);
        return;
      }
      switch (message.what)
      {
      case 1001:
        cn.jiguang.d.d_2.c(z[13], z[5]);
        cn.jiguang.f.a_2.i(this.a.h_3.getApplicationContext());
        cn.jiguang.c.d.c_2.a(this.a.h_3, a_2.b);
        return;
      case 1002:
        cn.jiguang.a.c.c_2.a(this.a.h_3);
        return;
      case 1003:
        this.a.g();
        return;
      case 1004:
        e.access$3000(this.a, true);
        return;
      case 1005:
        e.access$3000(this.a, false);
        return;
      case 1006:
        // Both pending timers are cancelled before rescheduling, so a burst of 1006 messages
        // collapses into one e() call, 3000 ms after the last; 1006 at t=0 and t=2000 gives a
        // single call at t=5000, and any 1010 still pending from 1007 is dropped.
        removeMessages(1011);
        removeMessages(1010);
        sendEmptyMessageDelayed(1011, 3000L);
        return;
      case 1007:
        // Nothing is cancelled here, so each 1007 produces its own 1010 after 200 ms.
        sendEmptyMessageDelayed(1010, 200L);
        return;
      case 1010:
        // When the owner's a is unset, 1010 does nothing.
        if (this.a.a != null)
        {
          this.a.a.c();
          return;
        }
        return;
      case 1011:
        this.a.e();
        return;
      case 1022:
        e.access$3300(this.a);
        return;
      case 1031:
        cn.jiguang.f.a_2.i(this.a.h_3.getApplicationContext());
        return;
      case 1032:
        cn.jiguang.c.d.h.a().a(this.a.h_3);
        return;
      case 7301:
        // The 73xx cases all read one long under the same key; a missing key reads as 0L, so the
        // owner method then receives 0.
        e.access$3200(this.a, message.getData().getLong(z[10]));
        return;
      case 7303:
        e.access$3400(this.a, message.getData().getLong(z[10]));
        return;
      case 7304:
        e.access$2800(this.a, message.getData().getLong(z[10]));
        return;
      case 7306:
        // 7306 also passes arg2 alongside the long.
        e.access$2900(this.a, message.getData().getLong(z[10]), message.arg2);
        return;
      case 7307:
        g.b.set(false);
        return;
      case 7401:
      {
        Bundle sendData = message.getData();
        if (sendData == null)
        {
          cn.jiguang.d.d_2.h(z[13], z[0]);
          return;
        }
        // A missing code reads as 0, while a missing payload or name is passed on as null.
        int code = sendData.getInt(z[3]);
        byte[] payload = sendData.getByteArray(z[7]);
        String name = sendData.getString(z[14]);
        h.a().b(payload, name, code);
        return;
      }
      case 7402:
      {
        Bundle requestData = message.getData();
        if (requestData == null)
        {
          cn.jiguang.d.d_2.h(z[13], z[6]);
          return;
        }
        String name = requestData.getString(z[14]);
        // message.obj is passed without a type check, unlike 7403 and 7404.
        h.a().a(message.getData().getLong(z[10]), name, message.obj);
        return;
      }
      case 7403:
        if (message.obj != null)
        {
          // Only objects of type i are accepted; null and other types are logged with different
          // messages and dropped.
          if ((message.obj instanceof i))
          {
            h.a().b((i) message.obj);
            return;
          }
          cn.jiguang.d.d_2.g(z[13], z[1]);
          return;
        }
        cn.jiguang.d.d_2.g(z[13], z[4]);
        return;
      case 7404:
        if (message.obj != null)
        {
          if ((message.obj instanceof i))
          {
            h.a().a((i) message.obj);
            return;
          }
          cn.jiguang.d.d_2.g(z[13], z[12]);
          return;
        }
        cn.jiguang.d.d_2.g(z[13], z[2]);
        return;
      default:
        // Unknown codes are logged with their number and otherwise ignored.
        cn.jiguang.d.d_2.g(z[13], z[8] + message.what);
        return;
      }
    }
    catch (Exception ignored)
    {
    }
  }
}
