/*
 * Wraps a ConnectAccount and keeps its own array of the account's devices, built once when the
 * object is constructed. Only devices not marked deleted go into that array, so devices that
 * change later are not reflected. The other getters read the wrapped account on each call.
 */
package com.ixnotec.swypeconnect.ac;

import com.ixnotec.connect.internal.common.ConnectAccount;
import com.ixnotec.connect.internal.common.ConnectAccount.AccountDevice;
import com.ixnotec.connect.internal.common.ConnectAccount.AccountState;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public final class ACAccount
{
   private ConnectAccount account = null;
   private ACDevice[] devices = null;

   /* package */ ACAccount(final ConnectAccount connectAccount)
   {
      account = connectAccount;

      final ArrayList<ACDevice> acDevices = new ArrayList<>();
      for (final Map.Entry<String, AccountDevice> d : connectAccount.getDevices().entrySet())
      {
         // Devices flagged deleted are skipped, so a device map holding only deleted entries
         // yields an empty array, not null.
         if (!d.getValue().isDeleted())
         {
            acDevices.add(new ACDevice(d.getValue()));
         }
      }
      devices = acDevices.toArray(new ACDevice[0]);
   }

   public Date getCreationDate()
   {
      return new Date(account.getCreationTime());
   }

   /* package */ ACDevice[] getDevices()
   {
      // Returns a copy of the array so callers cannot reorder or replace entries in this account's
      // list.
      return devices.clone();
   }

   public String getIdentifier()
   {
      return account.getIdentifier();
   }

   public int getType()
   {
      return account.getType();
   }

   public boolean isLinked()
   {
      // An account counts as linked only in the VERIFIED state; every other state returns false.
      return AccountState.VERIFIED == account.getAccountState();
   }

}
