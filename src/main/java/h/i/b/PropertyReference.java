package h.i.b;

public abstract class PropertyReference extends CallableReference implements h.j.KProperty {

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            CallableReference reference = (PropertyReference) obj;
            PropertyReference1Impl self = (PropertyReference1Impl) this;
            h.j.KDeclarationContainer owner = self.owner;
            PropertyReference1Impl other = (PropertyReference1Impl) reference;
            // Equal when owner, name, signature and receiver all match, with receiver compared null-safely.
            return owner.equals(other.owner) && self.name.equals(other.name) && self.signature.equals(other.signature)
                    && Intrinsics.areEqual(receiver, reference.receiver);
        } else if (obj instanceof h.j.KProperty) {
            // reflected caches the reflected form. Reflection.property1's result is not used, so reflected
            // ends up holding this.
            h.j.KCallable reflected = this.reflected;
            if (reflected == null) {
                PropertyReference1Impl self = (PropertyReference1Impl) this;
                reflected = self;
                Reflection.property1(self);
                this.reflected = reflected;
            }
            return obj.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        PropertyReference1Impl self = (PropertyReference1Impl) this;
        // Result is (owner*31 + name)*31 + signature. With hashes 1, 2, 3 that gives (31+2)*31+3 = 1026.
        // receiver is left out, so equal objects still hash alike.
        int ownerHash = self.owner.hashCode() * 31;
        int nameHash = (self.name.hashCode() + ownerHash) * 31;
        return self.signature.hashCode() + nameHash;
    }

    @Override
    public String toString() {
        h.j.KCallable reflected = this.reflected;
        if (reflected == null) {
            PropertyReference1Impl self = (PropertyReference1Impl) this;
            reflected = self;
            Reflection.property1(self);
            this.reflected = reflected;
        }
        // Only a reflected form other than this delegates, and the cache filled above holds this.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + ((PropertyReference1Impl) this).name + " (Kotlin reflection is not available)";
    }
}
