/*
 * Keeps a record of messages already seen so that repeats can be detected. addMessage checks an
 * in-memory ConcurrentLinkedQueue of up to 200 entries and appends each new message to a
 * serialized ArrayList in the app's private files, capped at 50. On the first call the queue is
 * seeded from that file through readList. Later calls re-read the file, add the message and write
 * it back with writeList. readList calls deleteFile whenever the file cannot be read, so a corrupt
 * file is replaced on the next write; the three file helpers are static synchronized and share the
 * class lock.
 */
package cn.jpush.android.storage;

import android.content.Context;

import cn.jpush.android.data.CachedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MessageCache {
   /**
    * Null until the first addMessage call creates it; because it is public and static, every
    * caller in the process shares it.
    */
   public static Queue<CachedMessage> queue;

   /**
    * Filled once by the static initializer with 14 entries; index 0 is the first argument of every
    * Logger2 call here, and index 9 names the cache file.
    */
   private static final String[] strings;

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[14];
      int step = -1;
      String encoded = "";
      int index = 0;

      // Each pass of the outer loop turns encoded into one entry. step starts at -1, so the
      // default case stores index 0 first, cases 0 through 11 each store the next index, and case
      // 12 stores index 13, publishes the array to strings and leaves the loop.
      outer:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int position;
         int decoding;
         if(length <= 1) {
            position = 0;
            decoding = 1;
         } else {
            position = 0;
            decoding = 0;
         }

         while(true) {
            if(decoding != 0) {
               int keyIndex = position;
               while(true) {
                  char current = chars[position];
                  int key = 45;
                  // The key cycles with the character's position modulo 5; remainder 3 keeps the
                  // initial 45.
                  switch(keyIndex % 5) {
                  case 0:
                     key = 1;
                     break;
                  case 1:
                     key = 38;
                     break;
                  case 2:
                     key = 99;
                     break;
                  case 3:
                     break;
                  default:
                     key = 31;
                     break;
                  }
                  chars[position] = (char)(current ^ key);
                  ++keyIndex;
                  if(length != 0) {
                     break;
                  }

                  position = length;
               }

               position = keyIndex;
               decoding = 0;
               continue;
            }

            // Once position reaches the end of the array, the characters are interned as the next
            // table entry.
            if(length <= position) {
               String value = (new String(chars)).intern();
               switch(step) {
               case 0:
                  decoded[index] = value;
                  encoded = "";
                  step = 1;
                  index = 2;
                  continue outer;
               case 1:
                  decoded[index] = value;
                  encoded = "";
                  step = 2;
                  index = 3;
                  continue outer;
               case 2:
                  decoded[index] = value;
                  encoded = "";
                  step = 3;
                  index = 4;
                  continue outer;
               case 3:
                  decoded[index] = value;
                  encoded = "";
                  step = 4;
                  index = 5;
                  continue outer;
               case 4:
                  decoded[index] = value;
                  encoded = "";
                  step = 5;
                  index = 6;
                  continue outer;
               case 5:
                  decoded[index] = value;
                  encoded = "";
                  step = 6;
                  index = 7;
                  continue outer;
               case 6:
                  decoded[index] = value;
                  encoded = "";
                  step = 7;
                  index = 8;
                  continue outer;
               case 7:
                  decoded[index] = value;
                  encoded = "";
                  step = 8;
                  index = 9;
                  continue outer;
               case 8:
                  decoded[index] = value;
                  encoded = "";
                  step = 9;
                  index = 10;
                  continue outer;
               case 9:
                  decoded[index] = value;
                  encoded = "";
                  step = 10;
                  index = 11;
                  continue outer;
               case 10:
                  decoded[index] = value;
                  encoded = "";
                  step = 11;
                  index = 12;
                  continue outer;
               case 11:
                  decoded[index] = value;
                  encoded = "";
                  step = 12;
                  index = 13;
                  continue outer;
               case 12:
                  decoded[index] = value;
                  strings = decoded;
                  break outer;
               default:
                  decoded[index] = value;
                  encoded = "";
                  step = 0;
                  index = 1;
                  continue outer;
               }
            }

            decoding = 1;
         }
      }
   }

   /**
    * Resolves the name against getFilesDir, the directory that openFileInput and openFileOutput
    * use, so it removes the same file that readList and writeList touch. A null context only logs,
    * and the boolean returned by delete is ignored.
    */
   private static synchronized void deleteFile(Context context, String fileName) {
      if(context == null) {
         Logger2.warn(strings[0], strings[1]);
      } else {
         File file = new File(context.getFilesDir(), fileName);
         if(file.exists()) {
            file.delete();
         }
      }

   }

   // Returns true when the message is already cached; otherwise caches it and returns false.
   public static boolean addMessage(Context context, CachedMessage message) {
      // Seeding happens only while queue is null. If the read throws, or a null context makes
      // readList return null, the queue stays created but empty, and the file is not read into it
      // again.
      if(queue == null) {
         queue = new ConcurrentLinkedQueue<CachedMessage>();

         try {
            ArrayList<CachedMessage> saved = readList(context, strings[9]);
            if(saved != null && !saved.isEmpty()) {
               for(CachedMessage cached : saved) {
                  queue.offer(cached);
               }
            }
         } catch (Exception e) {
            Logger2.error(strings[0], (new StringBuilder(strings[12])).append(e.getMessage()).toString());
         }
      }

      if(context == null) {
         Logger2.error(strings[0], strings[10]);
      } else {
         if(message == null) {
            Logger2.error(strings[0], strings[13]);
            return false;
         }

         // The duplicate check uses contains, so CachedMessage equality decides a hit. Only a hit
         // returns true; every other path ends with false.
         if(queue.contains(message)) {
            Logger2.info(strings[0], (new StringBuilder(strings[11])).append(message).toString());
            return true;
         }

         // Drops the oldest entry first to hold the queue at 200: at 200 entries, poll leaves 199
         // and offer brings it back to 200.
         if(queue.size() >= 200) {
            queue.poll();
         }

         queue.offer(message);

         try {
            // The file is re-read for every new message rather than mirroring the queue, so it
            // keeps only the latest 50 while the queue keeps 200. For example, with 50 saved,
            // index 0 (the oldest) is removed and the new message is appended, leaving 50.
            ArrayList<CachedMessage> list = readList(context, strings[9]);
            if(list == null) {
               list = new ArrayList<CachedMessage>();
            }

            if(list.size() >= 50) {
               list.remove(0);
            }

            list.add(message);
            writeList(context, strings[9], list);
         } catch (Exception e) {
            Logger2.error(strings[0], (new StringBuilder(strings[8])).append(e.getMessage()).toString());
         }
      }

      return false;
   }

   /**
    * Returns null only when context is null. Otherwise it returns an empty list if the file is
    * missing, unreadable or not an ArrayList, and deletes the file so the next write starts fresh.
    * The element cast is unchecked, so elements of another type would only surface when used.
    */
   @SuppressWarnings("unchecked")
   private static synchronized <T> ArrayList<T> readList(Context context, String fileName) {
      ArrayList<T> list = null;
      if(context == null) {
         Logger2.warn(strings[0], strings[1]);
      } else {
         list = new ArrayList<T>();
         ObjectInputStream stream = null;
         try {
            stream = new ObjectInputStream(context.openFileInput(fileName));
            // An object that is not an ArrayList fails this cast inside the try, so it is handled
            // like a corrupt file.
            list = (ArrayList<T>) stream.readObject();
         } catch (Exception e) {
            Logger2.warn(strings[0], (new StringBuilder(strings[3])).append(e.getMessage()).toString());
            deleteFile(context, fileName);
         } finally {
            // Closing in finally releases the stream after both success and failure; a close error
            // is only logged.
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  Logger2.warn(strings[0], (new StringBuilder(strings[2])).append(e.getMessage()).toString());
               }
            }
         }
      }

      return list;
   }

   /**
    * Overwrites the whole file with the given list. Mode 0 is Context.MODE_PRIVATE, so the file
    * stays private to the app and is replaced rather than appended to. A null context or a null
    * list only logs.
    */
   private static synchronized <T> void writeList(Context context, String fileName, ArrayList<T> list) {
      Logger2.verbose(strings[0], strings[6]);
      if(context == null) {
         Logger2.warn(strings[0], strings[1]);
      } else {
         if(list != null) {
            try {
               ObjectOutputStream stream = new ObjectOutputStream(context.openFileOutput(fileName, 0));
               stream.writeObject(list);
               stream.close();
            } catch (FileNotFoundException e) {
               Logger2.error(strings[0], (new StringBuilder(strings[5])).append(e.getMessage()).toString());
            } catch (IOException e) {
               Logger2.error(strings[0], (new StringBuilder(strings[4])).append(e.getMessage()).toString());
            }

            // Returning here skips the warning below, which is reached only when list is null.
            return;
         }

         Logger2.warn(strings[0], strings[7]);
      }

   }
}
