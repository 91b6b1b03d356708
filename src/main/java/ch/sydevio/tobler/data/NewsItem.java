/*
 * Plain news entry. It has three int fields (id, datum_des_eintrags, veroeffentlichen_ab) and the
 * rest are strings, with a separate date string at the end. ResponseController keeps the selected
 * entry through setNewsItem.
 */
package ch.sydevio.tobler.data;

public class NewsItem {
    public int id;
    public String zielgruppe;
    public String sprache;
    public int datum_des_eintrags;
    public int veroeffentlichen_ab;
    public String autor_name;
    public String autor_email;
    public String prioritaet;
    public String titel;
    public String bild;
    public String subtitel;
    public String lead;
    public String text;
    public String dokument;
    public String text_fuer_dokument;
    /**
     * The follow-up link fields come in three numbered groups, each with a target, a link and a
     * text; detailbild fields run from 1 to 4.
     */
    public String ziel_fuer_weiterfuehrenden_link_1;
    public String weiterfuehrender_link_1;
    public String text_fuer_weiterfuehrenden_link_1;
    public String ziel_fuer_weiterfuehrenden_link_2;
    public String weiterfuehrender_link_2;
    public String text_fuer_weiterfuehrenden_link_2;
    public String ziel_fuer_weiterfuehrenden_link_3;
    public String weiterfuehrender_link_3;
    public String text_fuer_weiterfuehrenden_link_3;
    public String detailbild_1;
    public String detailbild_2;
    public String detailbild_3;
    public String detailbild_4;
    public String date;
}
