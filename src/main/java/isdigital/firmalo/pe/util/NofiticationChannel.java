/*
 * Maps a channel id to the name the user sees. "Tracking" becomes "Localización", and any other id
 * becomes "General". The result is kept in one shared static field.
 */
package isdigital.firmalo.pe.util;

public class NofiticationChannel {


      static String nombre_canal;

    public static  String obtenerNombreCanal(String nombre_canal_id){
        switch (nombre_canal_id){
            case "General": nombre_canal = "General";
            break;
            case "Tracking": nombre_canal = "Localización";
            break;
            default:
                nombre_canal = "General";
                break;
        }

        return nombre_canal;
    }
}
