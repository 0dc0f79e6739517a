/*
 * Date record held as separate char arrays for day, month and year. clone copies each array so the
 * copy shares none with the original, and toString prints them as day.month.year.
 */
package com.galtenex.fido.uaf.asm.vse.wrapper;

public class CK_DATE
    implements Cloneable
{

    public char day[];
    public char month[];
    public char year[];

    public CK_DATE()
    {
    }

    public Object clone()
    {
        CK_DATE ck_date = new CK_DATE();
        ck_date.year = year.clone();
        ck_date.month = month.clone();
        ck_date.day = day.clone();
        return ck_date;
    }

    public String toString()
    {
        return (new StringBuffer()).append(new String(day)).append('.').append(new String(month)).append('.').append(new String(year)).append(" (DD.MM.YYYY)").toString();
    }
}
