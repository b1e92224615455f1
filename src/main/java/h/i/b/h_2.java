package h.i.b;

/** Kotlin's PropertyReference1Impl: e the owner, f the name, g the signature. */
public class h_2 extends i_2 implements h.j.d_2 {
    public h.j.c_2 e;
    public String f;
    public String g;
}
