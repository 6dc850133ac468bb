/*
 * Mirrors a MIDP record store in a Hashtable of field arrays. The constructor opens or creates the
 * named store and decodes each record as two UTF strings into records, keyed by the record id as a
 * decimal string. Writes pass through serialize, which encodes String and Integer values in array
 * order, and then go to the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreMap {
	/**
	 * Each value is an Object[] in stored field order. addRecord writes only to the store, so a
	 * new id appears here only after updateRecord is called for it or the map is rebuilt.
	 */
	public Hashtable records = new Hashtable(); 
	private RecordStore store=null;
	private Object[] fieldTypes=null;
	public RecordStoreMap(String storeName,Object[] fields) {
		// The decoding layout is fixed at two strings, read in the same order serialize writes
		// them.
		fieldTypes=new Object[]{new String(),new String()};
		RecordEnumeration enumer=null;
		// Any RMS or I/O failure is printed and ends the scan, leaving records with whatever was
		// read so far; the finally block destroys the enumeration in every case.
		try{
			store=RecordStore.openRecordStore(storeName,true);
			enumer = store.enumerateRecords(null,null,false);
			while(enumer.hasNextElement()) {
				int id = enumer.nextRecordId();
				ByteArrayInputStream bais=new ByteArrayInputStream(store.getRecord(id));
				DataInputStream dis=new DataInputStream(bais);
				Object[] obj=new Object[fieldTypes.length];
				for(int a=0;a<fieldTypes.length;a++) {
					if(fieldTypes[a] instanceof String)
						obj[a]=dis.readUTF();
					if(fieldTypes[a] instanceof Integer) {
						obj[a]=new Integer(dis.readInt());
					}
						
				}
				records.put(String.valueOf(id),obj);	
			}
		}catch(RecordStoreFullException ex){ex.printStackTrace();}
		catch(RecordStoreNotFoundException ex){ex.printStackTrace();}
		catch(RecordStoreException ex){ex.printStackTrace();}
		catch(IOException ex) {ex.printStackTrace();}
		finally{if(enumer!=null)enumer.destroy();}
	}
	/**
	 * Writes each element in turn; elements that are neither String nor Integer add no bytes.
	 */
	private static byte[] serialize(Object[] data) throws IOException {
		ByteArrayOutputStream dos=new ByteArrayOutputStream();
		DataOutputStream dss=new DataOutputStream(dos);
		for(int c=0;c<data.length;c++) {
			Object o=data[c];
			if(o instanceof String){
				dss.writeUTF(o.toString());
			}
			else if(o instanceof Integer) {
				dss.writeInt(((Integer)o).intValue());
			}
		}
		return dos.toByteArray();
	}
	public final int addRecord(Object[] data) throws IOException, RecordStoreException {
		byte[] raw=serialize(data);
		return store.addRecord(raw,0,raw.length);
	}
	/**
	 * Overwrites record id in the store, then replaces the cached entry so the map matches the
	 * store.
	 */
	public final boolean updateRecord(int id,Object[] data) throws IOException, RecordStoreException {
		byte[] raw=serialize(data);
		if(raw!=null) {
			store.setRecord(id,raw,0,raw.length);
			records.put( ""+id,data );
			return true;
		}else return false;
	}
}
