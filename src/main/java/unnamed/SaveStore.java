package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value entries in one record store. The settings (saveEntries, loadEntries) are one record,
 * replaced whole; every other entry (saveEntry, findEntry) has one record per key, so neither
 * overwrites the other. Opens nest: the store stays open until the outermost closeStore(). While no
 * store is open (or it could not be opened) finds return null, loads return nothing and saves do
 * nothing.
 */
public final class SaveStore {
    private static final SaveStore instance = new SaveStore();

    /** The key of the settings record; no entry has an empty key. */
    private static final String SETTINGS = "";

    /**
     * Null while no store is open or openRecordStore failed. findRecord and saveRecord check it,
     * so every call is then a no-op.
     */
    private RecordStore store;
    /**
     * Depth of nested openStore calls. The record store closes only when this returns to zero.
     */
    private int opens;

    private SaveStore() {
    }

    public static SaveStore getInstance() {
        return instance;
    }

    public final synchronized void openStore(String name) {
        // Only the outermost open touches the record store; inner opens just count. If that first
        // open failed, inner opens do not retry.
        if (opens++ > 0) {
            return;
        }
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            store = null;
        }
    }

    public final synchronized void closeStore() {
        // An unmatched close at depth zero does nothing, so the count never goes negative.
        if (opens == 0 || --opens > 0) {
            return;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        store = null;
    }

    /**
     * Null when no record has this key or no store is open. Only the first pair of the record is
     * returned.
     */
    public final KeyValuePair findEntry(String key) {
        KeyValuePair[] entries = readRecord(key);
        return entries.length > 0 ? entries[0] : null;
    }

    /**
     * Replaces the record of the entry's key, or adds one.
     */
    public final void saveEntry(KeyValuePair entry) {
        saveRecord(entry.getKey(), new KeyValuePair[] {entry});
    }

    /**
     * Replaces the settings record with these entries; a setting left out is gone.
     */
    public final void saveEntries(KeyValuePair[] entries) {
        saveRecord(SETTINGS, entries);
    }

    /**
     * The entries of the settings record.
     */
    public final KeyValuePair[] loadEntries() {
        return readRecord(SETTINGS);
    }

    /**
     * The entries of the key's record, none if it has none.
     */
    private KeyValuePair[] readRecord(String key) {
        Vector entries = new Vector();
        int id = findRecord(key);
        try {
            if (id >= 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                // Skips the record's own key, which saveRecord writes first. Key/value pairs
                // follow until the bytes run out.
                in.readUTF();
                while (in.available() > 0) {
                    entries.addElement(new KeyValuePair(in.readUTF(), in.readUTF()));
                }
            }
        } catch (Exception e) {
            // A record that fails partway yields the pairs read before the failure.
            e.printStackTrace();
        }
        KeyValuePair[] result = new KeyValuePair[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * Writes the record of the key (the key, then each entry's key and value), or adds one.
     */
    private void saveRecord(String key, KeyValuePair[] entries) {
        if (store == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The key goes first so findRecord can match a record with a single readUTF.
            out.writeUTF(key);
            for (int i = 0; i < entries.length; i++) {
                out.writeUTF(entries[i].getKey());
                out.writeUTF(entries[i].getValue());
            }
            byte[] data = bytes.toByteArray();
            int id = findRecord(key);
            if (id < 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan over every record's leading key. Returns -1 when the key is absent, no store is
     * open, or any read fails.
     */
    private int findRecord(String key) {
        if (store == null) {
            return -1;
        }
        try {
            int[] ids = recordIds();
            for (int i = 0; i < ids.length; i++) {
                if (new DataInputStream(new ByteArrayInputStream(store.getRecord(ids[i]))).readUTF().equals(key)) {
                    return ids[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int[] recordIds() throws RecordStoreException {
        // No filter or order. The ids are copied out so the enumeration can be destroyed before
        // any record is read.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        int[] ids = new int[records.numRecords()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = records.nextRecordId();
        }
        records.destroy();
        return ids;
    }
}
