package h.i.b;

public abstract class i_2 extends a implements h.j.e_2 {

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof i_2) {
            a reference = (i_2) obj;
            h_2 self = (h_2) this;
            h.j.c_2 owner = self.e;
            h_2 other = (h_2) reference;
            // Equal when e, f, g and c all match, with c compared null-safely.
            return owner.equals(other.e) && self.f.equals(other.f) && self.g.equals(other.g) && f_2.a(c, reference.c);
        } else if (obj instanceof h.j.e_2) {
            // b caches the reflected form. j_2.a's result is not used, so b ends up holding this.
            h.j.a reflected = this.b;
            if (reflected == null) {
                h_2 self = (h_2) this;
                reflected = self;
                j_2.a(self);
                this.b = reflected;
            }
            return obj.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        h_2 self = (h_2) this;
        // Result is (e*31 + f)*31 + g. With hashes 1, 2, 3 that gives (31+2)*31+3 = 1026. c is
        // left out, so equal objects still hash alike.
        int ownerHash = self.e.hashCode() * 31;
        int nameHash = (self.f.hashCode() + ownerHash) * 31;
        return self.g.hashCode() + nameHash;
    }

    @Override
    public String toString() {
        h.j.a reflected = this.b;
        if (reflected == null) {
            h_2 self = (h_2) this;
            reflected = self;
            j_2.a(self);
            this.b = reflected;
        }
        // Only a b other than this delegates, and the cache filled above holds this.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + ((h_2) this).f + " (Kotlin reflection is not available)";
    }
}
