package com.velvenex.radiomarcacadiz.modules.news;

import java.util.ArrayList;

/**
 * A news entry; the tags list is copied on the way in, but the getter hands out the stored list
 * itself.
 */
public class NewItem {
    private String htmlContent;
    private String title;
    private String modified;
    private ArrayList<String> tags;
    private boolean valladolidDeporte;

    public NewItem(String title, String modified, String htmlContent, ArrayList<String> tags, boolean valladolidDeporte){
        this.title = title;
        this.modified = modified;
        this.htmlContent = htmlContent;
        // A copy keeps later changes to the caller's list out of this item; a null tags list
        // throws here.
        this.tags = new ArrayList<>(tags);
        this.valladolidDeporte = valladolidDeporte;
    }

    // Pueden llegar o no noticias de Valladolid Deporte, usaremos una variable
    // para saber cúal es.

    public boolean isComingFromValladolidDeporte(){
        return valladolidDeporte;
    }

    public void setIsComingFromValladolidDeporte(boolean isValDep){
        valladolidDeporte = isValDep;
    }

    // Usadas para el contenido de los títulos.

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    // Usadas para las fechas de modificación.
    public String getModified(){
        return modified;
    }

    public void setModified(String modified){
        this.modified = modified;
    }

    // Contenido HTML de texto
    public String getHTMLContent(){
        return htmlContent;
    }

    public void setHTMLContent(String htmlContent){
        this.htmlContent = htmlContent;
    }

    // Etiquetas

    public ArrayList<String> getTags(){
        return tags;
    }

    public void setTags(ArrayList<String> tags){
        // Copied for the same reason as in the constructor.
        this.tags = new ArrayList<>(tags);
    }
}
