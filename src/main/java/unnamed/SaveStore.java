package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value entries in one record store, one record per key. While no store is open (or it could
 * not be opened) finds return null, loads return nothing and saves do nothing.
 */
public final class SaveStore {
    private static final SaveStore instance = new SaveStore();

    private RecordStore store;

    private SaveStore() {
    }

    public static SaveStore getInstance() {
        return instance;
    }

    public final void openStore(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            store = null;
        }
    }

    public final void closeStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        store = null;
    }

    public final KeyValuePair findEntry(String key) {
        int id = findRecord(key);
        if (id < 0) {
            return null;
        }
        try {
            return decode(store.getRecord(id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the record of the entry's key, or adds one.
     */
    public final void saveEntry(KeyValuePair entry) {
        if (store == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
            byte[] data = bytes.toByteArray();
            int id = findRecord(entry.getKey());
            if (id < 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveEntries(KeyValuePair[] entries) {
        for (int i = 0; i < entries.length; i++) {
            saveEntry(entries[i]);
        }
    }

    public final KeyValuePair[] loadEntries() {
        if (store == null) {
            return new KeyValuePair[0];
        }
        try {
            int[] ids = recordIds();
            KeyValuePair[] entries = new KeyValuePair[ids.length];
            for (int i = 0; i < ids.length; i++) {
                entries[i] = decode(store.getRecord(ids[i]));
            }
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return new KeyValuePair[0];
        }
    }

    private int findRecord(String key) {
        if (store == null) {
            return -1;
        }
        try {
            int[] ids = recordIds();
            for (int i = 0; i < ids.length; i++) {
                if (decode(store.getRecord(ids[i])).getKey().equals(key)) {
                    return ids[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int[] recordIds() throws RecordStoreException {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        int[] ids = new int[records.numRecords()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = records.nextRecordId();
        }
        records.destroy();
        return ids;
    }

    private static KeyValuePair decode(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        return new KeyValuePair(in.readUTF(), in.readUTF());
    }
}
